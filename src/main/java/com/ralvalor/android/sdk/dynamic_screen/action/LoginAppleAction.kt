/*
 * Action with no state of its own. Its internal constructor passes the target, next candidates and
 * filter straight to BaseAction, and toString prints only the next action candidates.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

class LoginAppleAction :
    BaseAction {

    override fun toString(): String {
        return "LoginAppleAction(nextActionCandidatesInternal=$nextActionCandidates)"
    }

    internal constructor(
        targetResId: Int,
        nextActionCandidates: List<Action>,
        filter: Filter
    ) : super(
        targetResId = targetResId,
        nextActionCandidates = nextActionCandidates,
        filter = filter
    )
}

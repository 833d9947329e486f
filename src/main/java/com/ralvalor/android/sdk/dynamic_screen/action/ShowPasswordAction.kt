/*
 * Declares an action with no state or behaviour of its own; target id, next candidates and filter
 * all go to BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

class ShowPasswordAction(targetResId: Int,
                         nextActionCandidates: List<Action>,
                         filter: Filter) : BaseAction(targetResId, nextActionCandidates, filter)

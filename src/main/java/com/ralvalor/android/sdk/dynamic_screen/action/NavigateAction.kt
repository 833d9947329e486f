/*
 * An action that carries a navigation target string along with the id, candidate follow-up actions
 * and filter it hands to BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

internal class NavigateAction (
    targetResId: Int,
    val navigationTarget: String,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    /**
     * Shows the quoted target and the candidates only, leaving out the target resource id and the
     * filter.
     */
    override fun toString() = "NavigateAction(navigationTarget='$navigationTarget', nextActionCandidates=$nextActionCandidates)"
}

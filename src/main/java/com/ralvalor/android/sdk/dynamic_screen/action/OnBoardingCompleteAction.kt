/*
 * An action with no state beyond what BaseAction takes: a target resource id, candidate follow-up
 * actions and a filter.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

internal class OnBoardingCompleteAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter) : BaseAction(targetResId, nextActionCandidates, filter) {
    /**
     * The text lists only the candidate follow-up actions; the resource id and filter are left
     * out.
     */
    override fun toString() = "OnBoardingCompleteAction(nextActionCandidates=$nextActionCandidates)"
}

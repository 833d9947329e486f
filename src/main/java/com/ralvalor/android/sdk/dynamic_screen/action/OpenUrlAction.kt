/*
 * An action that carries a URL string on top of the id, candidate follow-up actions and filter
 * given to BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

internal class OpenUrlAction(targetResId: Int, val url: String, nextActionCandidates: List<Action>, filter: Filter) : BaseAction(targetResId, nextActionCandidates, filter) {
    /**
     * Prints the URL in quotes and the candidates; the resource id and filter are omitted.
     */
    override fun toString() = "OpenUrlAction(url='$url', nextActionCandidates=$nextActionCandidates)"
}

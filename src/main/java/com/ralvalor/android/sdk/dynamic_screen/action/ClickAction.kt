/*
 * Action that carries a string event payload along with the target id, candidates and filter it
 * hands to BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.Keep
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

@Keep
class ClickAction(
        targetResId: Int,
        val eventPayload: String,
        nextActionCandidates: List<Action>,
        filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter)

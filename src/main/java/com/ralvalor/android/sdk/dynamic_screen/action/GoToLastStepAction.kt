/*
 * Action carrying a string event payload alongside the target id, candidates and filter given to
 * BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.Keep
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

@Keep
class GoToLastStepAction(
        targetResId: Int,
        val eventPayload: String,
        nextActionCandidates: List<Action>,
        filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter)

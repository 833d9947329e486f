/*
 * An action that holds two nullable strings, an event payload and a survey question id, and
 * forwards everything else to BaseAction unchanged.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

internal class NextStepAction(
    targetResId: Int,
    val eventPayload: String?,
    val surveyQuestionId: String?,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter)

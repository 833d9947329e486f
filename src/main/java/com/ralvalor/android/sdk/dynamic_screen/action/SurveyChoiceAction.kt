/*
 * Pairs what to do to the target view with one SurveyChoice that is built at construction from the
 * question id, answer id, answer type and default flag. The target id, next candidates and filter
 * go to BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.main.SurveyChoice
import rendaria.BaseAction

class SurveyChoiceAction(targetResId: Int,
                         surveyQuestionId: String,
                         surveyAnswerId: String,
                         surveyAnswerType: SurveyChoice.AnswerType,
                         actionOnTargetType: ActionOnTargetType,
                         surveyChoiceDefault: Boolean,
                         nextActionCandidates: List<Action>,
                         filter: Filter) : BaseAction(targetResId, nextActionCandidates, filter)
{
    /**
     * The value is fixed at construction and read through the public actionOnTargetType property.
     */
    enum class ActionOnTargetType {
        NOTHING,
        TOGGLE_SELECTED
    }

    val actionOnTargetType = actionOnTargetType
    val surveyChoice: SurveyChoice = SurveyChoice(surveyQuestionId, surveyAnswerId, surveyAnswerType, surveyChoiceDefault)

    /**
     * Lists only the two properties declared here, so the target id, next candidates and filter do
     * not appear in it.
     */
    override fun toString() = "SurveyChoiceAction(actionOnTargetType=$actionOnTargetType, surveyChoice=$surveyChoice)"
}

package com.ralvalor.android.sdk.dynamic_screen.action

import android.view.View
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction
import rendaria.InputInternalManager
import rendaria.SurveyManager2

/**
 * Shows the target view only when every configured condition holds; any single failure hides it.
 * Empty sets, an empty map and a null single-choice condition impose no constraint.
 */
class ShowHideOnConditionsAction(targetResId: Int,
                                 inputImageIds: Set<String>,
                                 inputTextIds: Set<String>,
                                 surveyQuestionIdToSurveyMultiChoiceCondition: Map<String, SurveyMultiChoiceCondition>,
                                 private val surveySingleChoiceCondition: SurveySingleChoiceCondition?,
                                 nextActionCandidates: List<Action>,
                                 filter: Filter) : BaseAction(targetResId, nextActionCandidates, filter)
{
    data class SurveySingleChoiceCondition(val surveyQuestionId: String, val surveyAnswerId: String)
    {
        override fun toString() = "SurveySingleChoiceCondition(surveyQuestionId=$surveyQuestionId, surveyAnswerId=$surveyAnswerId)"
    }

    class SurveyMultiChoiceCondition(surveyQuestionId: String, surveyMinAnswers: Int)
    {
        private val questionId = surveyQuestionId
        val minAnswers = surveyMinAnswers
    }

    /**
     * Defensive copies, so later changes to the caller's collections do not alter which conditions
     * are checked.
     */
    private val inputImageIds = HashSet<String>(inputImageIds)
    private val inputTextIds = HashSet<String>(inputTextIds)
    private val surveyMultiChoiceConditions = HashMap<String, SurveyMultiChoiceCondition>(surveyQuestionIdToSurveyMultiChoiceCondition)

    /**
     * Check the conditions and update the visibility of the view
     *
     * @param view The view to update
     * @param inputInternalManager The input internal manager used to check the input image/text conditions
     * @param surveyInternalManager The survey internal manager used to check the survey conditions
     */
    private fun updateVisibility(view: View, inputInternalManager: InputInternalManager, surveyInternalManager: SurveyManager2)
    {
        // Checks run in order: images, texts, multi-choice, single-choice. The first failure hides
        // the view and returns, so later checks are skipped.
        inputImageIds.forEach {
            // A missing image path, not an empty one, fails the condition.
            if (inputInternalManager.getInputImagePath(it) == null)
            {
                applyVisibility(view, false)
                return
            }
        }

        inputTextIds.forEach {
            if (inputInternalManager.getInputTextValue(it) == null)
            {
                applyVisibility(view, false)
                return
            }
        }

        // Each question needs at least minAnswers answers; with minAnswers 2, one answer hides the
        // view. A minAnswers of zero or less always passes.
        surveyMultiChoiceConditions.keys.forEach { surveyQuestionId ->
            val condition = surveyMultiChoiceConditions[surveyQuestionId]!!
            val minAnswers = condition.minAnswers
            if (surveyInternalManager.getAnswers(surveyQuestionId).size < minAnswers)
            {
                applyVisibility(view, false)
                return
            }
        }

        // The required answer id must appear among the question's answers; other answers being
        // selected as well does not fail it.
        surveySingleChoiceCondition?.let { singleChoiceCondition ->
            val surveyQuestionId = singleChoiceCondition.surveyQuestionId
            run {
                val surveyAnswersIds = surveyInternalManager.getAnswers(surveyQuestionId)

                val hasAnswer = surveyAnswersIds.contains(singleChoiceCondition.surveyAnswerId)
                if (!hasAnswer) {
                    applyVisibility(view, false)
                    return
                }
            }
        }

        applyVisibility(view, true)
    }

    /**
     * Applies the visibility of the view
     *
     * @param view The view
     * @param conditionsValidated True if the conditions have been validated
     */
    private fun applyVisibility(view: View, conditionsValidated: Boolean)
    {
        // INVISIBLE rather than GONE keeps the view's space in the layout, so hiding it does not
        // shift neighbouring views.
        view.visibility = if(conditionsValidated) { View.VISIBLE } else { View.INVISIBLE }
    }

    /**
     * Refresh the view
     *
     * @param view The view to refresh
     * @param inputInternalManager The input internal manager used
     * @param surveyInternalManager The survey internal manager used
     */
    fun refresh(view: View, inputInternalManager: InputInternalManager, surveyInternalManager: SurveyManager2)
    {
        updateVisibility(view, inputInternalManager, surveyInternalManager)
    }
}

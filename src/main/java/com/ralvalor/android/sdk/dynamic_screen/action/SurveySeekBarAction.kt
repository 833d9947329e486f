/*
 * Keeps a survey question id for a seek bar action and offers two binders that sync a bar with the
 * stored survey answer. Each binder reads the question's answers: when there are none, it stores
 * the bar's progress as a string; otherwise it moves the bar to the first answer.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import android.widget.SeekBar
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction
import rendaria.SurveyManager2

class SurveySeekBarAction(targetResId: Int,
                          surveyQuestionId: String,
                          nextActionCandidates: List<Action>,
                          filter: Filter) : BaseAction(targetResId, nextActionCandidates, filter)
{
    companion object
    {
        fun bindSeekBar(seekBar: SeekBar, surveyInternalManager: SurveyManager2, surveyQuestionId: String)
        {
            val surveyAnswersIds = surveyInternalManager.getAnswers(surveyQuestionId)
            if (surveyAnswersIds.isEmpty()) {
                surveyInternalManager.setAnswer(surveyQuestionId, seekBar.progress.toString())
            }
            else {
                // Only the first answer is used: a stored "42" sets progress to 42, and a
                // non-numeric answer makes toInt throw NumberFormatException.
                seekBar.progress = surveyAnswersIds.get(0).toInt()
            }
        }

        // With @JvmStatic, Java calls this as a static method; bindSeekBar lacks it, so Java
        // reaches that one through Companion.
        @JvmStatic
        fun bindDynamicSeekBar(seekBar: com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenSeekBar, surveyInternalManager: SurveyManager2, surveyQuestionId: String)
        {
            val surveyAnswersIds = surveyInternalManager.getAnswers(surveyQuestionId)
            if (surveyAnswersIds.isEmpty()) {
                surveyInternalManager.setAnswer(surveyQuestionId, seekBar.getCurrentProgress().toString())
            }
            else {
                seekBar.setCurrentProgress(surveyAnswersIds.get(0).toInt())
            }
        }
    }

    val surveyQuestionId = surveyQuestionId
}

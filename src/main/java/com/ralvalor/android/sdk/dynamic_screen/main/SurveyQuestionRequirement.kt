/*
 * Requirement tied to a single survey question by that question's id.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

data class SurveyQuestionRequirement(private val questionId: String) : Requirement() {
    /**
     * Question id q1 gives survey_question_q1, and equal ids give equal requirements.
     */
    override fun toCommonIdentifier(): String = "survey_question_$questionId"
}

/*
 * Contract returning the chosen answer IDs for a question, or null.
 */
package com.ralvalor.android.sdk.dynamic_screen.survey

interface SurveyManager {
    fun getSurveyChoiceAnswerId(questionId: String): List<String>?
}

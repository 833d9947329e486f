/*
 * Immutable record of one survey answer: question and answer ids, how the answer applies, and a
 * default flag.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

data class SurveyChoice(
    val questionId: String,
    val answerId: String,
    val answerType: AnswerType,
    val surveyChoiceDefault: Boolean,
) {
    enum class AnswerType {
        SET,
        ADD,
        REMOVE,
        TOGGLE,
    }
}

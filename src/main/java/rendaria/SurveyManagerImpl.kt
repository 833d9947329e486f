package rendaria

import com.ralvalor.android.sdk.dynamic_screen.survey.SurveyManager

class SurveyManagerImpl internal constructor(private val surveyInternalManager: SurveyInternalManager): SurveyManager {

    /**
     * Returns the answer ids for the question exactly as the internal manager gives them.
     */
    override fun getSurveyChoiceAnswerId(questionId: String): List<String> {
        return surveyInternalManager.getAnswers(questionId)
    }
}

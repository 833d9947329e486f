/*
 * Adapts SurveyManager2 to the public SurveyManager interface, returning its answer ids for a
 * question id unchanged.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.survey.SurveyManager

class SurveyManagerImpl internal constructor(private val surveyInternalManager: SurveyManager2): SurveyManager {

    override fun getSurveyChoiceAnswerId(questionId: String): List<String> {
        return surveyInternalManager.getAnswers(questionId)
    }
}

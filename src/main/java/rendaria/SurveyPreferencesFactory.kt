/*
 * Creates a survey manager backed by the private SharedPreferences file
 * dynamic_screen_survey_manager. The getter resolves the file from the graph's context on each
 * access, so on each create() call.
 */
package rendaria

import android.content.Context
import android.content.SharedPreferences

internal class SurveyPreferencesFactory {

    private val surveyPreferences: SharedPreferences
        get() {
            return DynamicScreenGraphInternal.context.getSharedPreferences(
                "dynamic_screen_survey_manager",
                Context.MODE_PRIVATE
            )
        }

    fun create(): SurveyManager2 {
        return SharedPreferencesSurveyManager(
            surveyPreferences
        )
    }
}

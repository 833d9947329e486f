/*
 * Wraps the graph's shared internal survey manager in a new public survey manager on each call.
 */
package rendaria;

import com.ralvalor.android.sdk.dynamic_screen.survey.SurveyManager;

public final class SurveyManagerFactory {
    /**
     * The public survey manager reads the answers kept by the shared internal survey manager.
     */
    public SurveyManager createSurveyManager() {
        return new SurveyManagerImpl(DynamicScreenGraphInternal.Companion.getSurveyManager2());
    }
}

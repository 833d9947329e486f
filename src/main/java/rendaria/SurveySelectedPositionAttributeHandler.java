/*
 * Binds a selected-position text view's question id and answer id, both parsed as strings with the
 * view's context.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenSurveySelectedPositionTextView;

public final class SurveySelectedPositionAttributeHandler implements AttributeBinder<DynamicScreenSurveySelectedPositionTextView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenSurveySelectedPositionTextView;
    }

    @Override
    public boolean setAttribute(DynamicScreenSurveySelectedPositionTextView view, String name, String value) {
        Context ctx = view.getContext();
        switch (name) {
            case "app:ds_surveySelectedPositionQuestionId": {
                view.setQuestionId(AttributeValueParser.parseString(ctx, value));
                return true;
            }
            case "app:ds_surveySelectedPositionAnswerId": {
                view.setAnswerId(AttributeValueParser.parseString(ctx, value));
                return true;
            }
        }
        return false;
    }
}

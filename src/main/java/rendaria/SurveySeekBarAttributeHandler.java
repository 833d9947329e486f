/*
 * Binds a survey seek-bar action view's question id, parsed as a string, and its target, parsed as
 * a resource id.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenSurveySeekBarActionView;

public final class SurveySeekBarAttributeHandler implements AttributeBinder<DynamicScreenSurveySeekBarActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenSurveySeekBarActionView;
    }

    @Override
    public boolean setAttribute(DynamicScreenSurveySeekBarActionView view, String name, String value) {
        Context ctx = view.getContext();
        switch (name) {
            case "app:ds_surveySeekBarQuestionId": {
                view.setSurveySeekBarQuestionId(AttributeValueParser.parseString(ctx, value));
                return true;
            }
            case "app:ds_target": {
                view.setTargetResId(AttributeValueParser.parseResourceId(ctx, value));
                return true;
            }
        }
        return false;
    }
}

/*
 * Binds layout attributes onto a DynamicScreenSurveyChoiceActionView. accepts() checks the view
 * type, and setAttribute() maps each known attribute name to one setter. app:ds_target is resolved
 * to a resource id, app:ds_surveyChoiceDefault to a boolean, and the action, answer, question and
 * answer-type names to strings, all through AttributeValueParser with the view's context.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenSurveyChoiceActionView;

public final class SurveyChoiceActionBinder implements AttributeBinder<DynamicScreenSurveyChoiceActionView> {

    @Override
    public boolean setAttribute(DynamicScreenSurveyChoiceActionView dynamicScreenSurveyChoiceActionView, String attribute, String value) {
        Context context = dynamicScreenSurveyChoiceActionView.getContext();
        switch (attribute) {
            case "app:ds_target":
                dynamicScreenSurveyChoiceActionView.setTargetResId(AttributeValueParser.parseResId(context, value));
                return true;
            case "app:ds_surveyChoiceActionOnTarget":
                dynamicScreenSurveyChoiceActionView.setActionOnTarget(AttributeValueParser.parseString(context, value));
                return true;
            case "app:ds_surveyChoiceAnswerId":
                dynamicScreenSurveyChoiceActionView.setSurveyChoiceAnswerId(AttributeValueParser.parseString(context, value));
                return true;
            case "app:ds_surveyChoiceQuestionId":
                dynamicScreenSurveyChoiceActionView.setSurveyChoiceQuestionId(AttributeValueParser.parseString(context, value));
                return true;
            case "app:ds_surveyChoiceAnswerType":
                dynamicScreenSurveyChoiceActionView.setSurveyChoiceAnswerType(AttributeValueParser.parseString(context, value));
                return true;
            case "app:ds_surveyChoiceDefault":
                // This is the only attribute parsed as a boolean; the rest go through parseString
                // or parseResId.
                dynamicScreenSurveyChoiceActionView.setSurveyChoiceDefault(AttributeValueParser.parseBoolean(context, value));
                return true;
            default:
                // Unknown attribute names are not applied and report false, so a caller can tell
                // they were not handled.
                return false;
        }
    }

    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenSurveyChoiceActionView;
    }
}

/*
 * Configures a show/hide-on-conditions action view: its target id, the input-image and input-text
 * id strings, and single-choice and multi-choice survey maps given as JSON strings. All five cases
 * share one try block, so any JSONException raised while applying an attribute is logged instead
 * of propagated.
 */
package rendaria;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenShowHideOnConditionsActionView;

import org.json.JSONException;

public final class ShowHideOnConditionsAdapter implements AttributeBinder<DynamicScreenShowHideOnConditionsActionView> {

    @Override
    public boolean setAttribute(DynamicScreenShowHideOnConditionsActionView view, String attrName, String attrValue) {
        // The try covers both the parsing and the setter calls for every case.
        try {
            Context context = view.getContext();
            switch (attrName) {
                case "app:ds_target": {
                    view.setTargetResId(AttributeValueParser.parseResourceId(context, attrValue));
                    return true;
                }
                case "app:ds_showHideOnConditionsInputImageIds": {
                    view.setInputImageIds(AttributeValueParser.parseString(context, attrValue));
                    return true;
                }
                case "app:ds_showHideOnConditionsInputTextIds": {
                    view.setInputTextIds(AttributeValueParser.parseString(context, attrValue));
                    return true;
                }
                // The raw value is only turned into a string here; the view's setter receives the
                // JSON text.
                case "app:ds_showHideOnConditionsSurveySingleChoiceJsonMap": {
                    String string = AttributeValueParser.parseString(context, attrValue);
                    view.setSurveySingleChoiceJsonMap(string);
                    return true;
                }
                // Same handling as the single-choice map, applied to the multi-choice map.
                case "app:ds_showHideOnConditionsSurveyMultiChoiceJsonMap": {
                    String string = AttributeValueParser.parseString(context, attrValue);
                    view.setSurveyMultiChoiceJsonMap(string);
                    return true;
                }
            }
        } catch (JSONException jsonException) {
            // After logging, control reaches return false, so the attribute is reported as
            // unhandled even if a setter had already started; the exception is not rethrown.
            Log.e("DynamicScreen", "DynamicScreenShowHideOnConditionsActionViewAttrAdapter fail to parse json array", jsonException);
        }
        return false;
    }

    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenShowHideOnConditionsActionView;
    }
}

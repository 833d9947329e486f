/*
 * Applies layout attributes to a DynamicScreenBooleanFilterValueView. accepts() checks the view
 * type, and setAttribute() switches on the attribute name. app:ds_key is resolved to a string and
 * set as the key. app:ds_value is resolved to a string and then turned into a BooleanValueFilter.
 * Any other name returns false.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanValueFilter;
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenBooleanFilterValueView;

public final class BooleanFilterValueBinder implements AttributeBinder<DynamicScreenBooleanFilterValueView> {

    @Override
    public boolean setAttribute(DynamicScreenBooleanFilterValueView dynamicScreenBooleanFilterValueView, String attribute, String value) {
        Context context = dynamicScreenBooleanFilterValueView.getContext();
        switch (attribute) {
            case "app:ds_value":
                String resolvedValue = AttributeValueParser.parseString(context, value);
                // Numeric values are accepted as well as textual ones.
                try {
                    // The resolved string is first tried with Integer.parseInt for
                    // BooleanValueFilter.fromInt, so "1" takes this path; only when parsing
                    // throws, as for "true", does control reach fromString below.
                    dynamicScreenBooleanFilterValueView.setValue(BooleanValueFilter.fromInt(Integer.parseInt(resolvedValue)));
                    return true;
                } catch (NumberFormatException e) {
                    dynamicScreenBooleanFilterValueView.setValue(BooleanValueFilter.fromString(resolvedValue));
                    return true;
                }
            case "app:ds_key":
                dynamicScreenBooleanFilterValueView.setKey(AttributeValueParser.parseString(context, value));
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenBooleanFilterValueView;
    }
}

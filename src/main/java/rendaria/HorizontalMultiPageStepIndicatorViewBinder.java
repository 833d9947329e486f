/*
 * Maps seven custom attributes of the horizontal step indicator view onto its setters: two
 * booleans, two dimensions and three colors. A color value starting with '#' is parsed as a hex
 * literal. Any other color value is resolved as a ColorStateList through the view's Context, and
 * only that list's default color is kept. Unknown names return false.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenHorizontalMultiPageContainerStepIndicatorView;

public final class HorizontalMultiPageStepIndicatorViewBinder implements AttributeBinder<DynamicScreenHorizontalMultiPageContainerStepIndicatorView> {
    @Override // rendaria.AttributeBinder
    public boolean accepts(View view) {
        return view instanceof DynamicScreenHorizontalMultiPageContainerStepIndicatorView;
    }

    @Override // rendaria.AttributeBinder
    public boolean setAttribute(DynamicScreenHorizontalMultiPageContainerStepIndicatorView target, String name, String value) {
        Context context = target.getContext();
        switch (name) {
            case "app:ds_horizontalMultiPageContainerStepIndicatorViewSnap":
                // Booleans are parsed with the view's Context.
                target.setSnap(AttributeValueParser.parseBoolean(context, value));
                return true;
            case "app:ds_horizontalMultiPageContainerStepIndicatorViewFillColor":
                // Example: "#FF0000" goes through parseHexColor. A value without '#' becomes a
                // ColorStateList and only its default color is used, so any per-state colors are
                // dropped.
                target.setFillColor(value.startsWith("#") ? AttributeValueParser.parseHexColor(value) : AttributeValueParser.parseColorStateList(target.getContext(), value).getDefaultColor());
                return true;
            case "app:ds_horizontalMultiPageContainerStepIndicatorViewStrokeColor":
                // Uses the same hex-or-state-list rule as the fill color.
                target.setStrokeColor(value.startsWith("#") ? AttributeValueParser.parseHexColor(value) : AttributeValueParser.parseColorStateList(target.getContext(), value).getDefaultColor());
                return true;
            case "app:ds_horizontalMultiPageContainerStepIndicatorViewStrokeWidth":
                // Dimension strings are converted by parseDimension with the view's Context, and
                // the radius below is converted the same way.
                target.setStrokeWidth(AttributeValueParser.parseDimension(context, value));
                return true;
            case "app:ds_horizontalMultiPageContainerStepIndicatorViewRadius":
                target.setRadius(AttributeValueParser.parseDimension(context, value));
                return true;
            case "app:ds_horizontalMultiPageContainerStepIndicatorViewCentered":
                target.setCentered(AttributeValueParser.parseBoolean(context, value));
                return true;
            case "app:ds_horizontalMultiPageContainerStepIndicatorViewPageColor":
                // Page color follows the same hex-or-state-list rule.
                target.setPageColor(value.startsWith("#") ? AttributeValueParser.parseHexColor(value) : AttributeValueParser.parseColorStateList(target.getContext(), value).getDefaultColor());
                return true;
            default:
                return false;
        }
    }
}

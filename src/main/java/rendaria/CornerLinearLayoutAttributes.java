/*
 * Applies the corner linear layout's custom attributes to a DynamicScreenCornerLinearLayout,
 * mirroring the corner frame binder with its own attribute names. accepts admits only that view
 * type. setAttribute matches the name, parses the value in the view's context and sets stroke
 * colour, stroke width, background colour or a corner radius. It returns true for its eight known
 * names and false for any other name, leaving the view untouched.
 */
package rendaria;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenCornerLinearLayout;

public final class CornerLinearLayoutAttributes implements AttributeBinder<DynamicScreenCornerLinearLayout> {

    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenCornerLinearLayout;
    }

    @Override
    public boolean setAttribute(
            DynamicScreenCornerLinearLayout view,
            String attributeName,
            String attributeValue
    ) {
        Context context = view.getContext();

        switch (attributeName) {
            case "app:ds_cornerLinearLayoutStrokeColor":
                int strokeColor;
                // Literal "#" colours are parsed directly. A reference is resolved to a colour
                // state list and reduced to its default colour, because setStrokeColor takes a
                // single int, so state-specific colours are lost.
                if (attributeValue.startsWith("#")) {
                    strokeColor = AttributeValueParser.parseColor(attributeValue);
                } else {
                    ColorStateList strokeColorList =
                            AttributeValueParser.parseColorStateList(view.getContext(), attributeValue);
                    strokeColor = strokeColorList.getDefaultColor();
                }
                view.setStrokeColor(strokeColor);
                return true;
            case "app:ds_cornerLinearLayoutStrokeWidth":
                view.setStrokeWidth(AttributeValueParser.parseDimension(context, attributeValue));
                return true;
            case "app:ds_cornerLinearLayoutBackgroundColor":
                int bgColor;
                // The same "#" test and default-colour fallback apply to the background colour.
                if (attributeValue.startsWith("#")) {
                    bgColor = AttributeValueParser.parseColor(attributeValue);
                } else {
                    ColorStateList bgColorList =
                            AttributeValueParser.parseColorStateList(view.getContext(), attributeValue);
                    bgColor = bgColorList.getDefaultColor();
                }
                view.setBgColor(bgColor);
                return true;
            // The "All" name sets every corner through the single-value setCorner. The four
            // per-corner names call the four-argument form with the parsed value in one slot and 0
            // in the others, in the order top-left, top-right, bottom-right, bottom-left.
            case "app:ds_cornerLinearLayoutAll":
                view.setCorner(AttributeValueParser.parseDimension(context, attributeValue));
                return true;
            case "app:ds_cornerLinearLayoutTopLeft":
                view.setCorner(AttributeValueParser.parseDimension(context, attributeValue), 0, 0, 0);
                return true;
            case "app:ds_cornerLinearLayoutTopRight":
                view.setCorner(0, AttributeValueParser.parseDimension(context, attributeValue), 0, 0);
                return true;
            case "app:ds_cornerLinearLayoutBottomRight":
                view.setCorner(0, 0, AttributeValueParser.parseDimension(context, attributeValue), 0);
                return true;
            case "app:ds_cornerLinearLayoutBottomLeft":
                view.setCorner(0, 0, 0, AttributeValueParser.parseDimension(context, attributeValue));
                return true;
            default:
                return false;
        }
    }
}

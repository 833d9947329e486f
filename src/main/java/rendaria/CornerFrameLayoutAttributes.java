/*
 * Applies the corner frame layout's custom attributes, each given as a name and a string value, to
 * a DynamicScreenCornerFrameLayout. accepts admits only that view type. setAttribute switches on
 * the name, parses the value with AttributeValueParser in the view's context, and calls the
 * matching setter for stroke colour, stroke width, background colour or corner radius. It returns
 * true for each of the eight names it knows and false for any other name, which leaves the view
 * unchanged.
 */
package rendaria;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenCornerFrameLayout;

public final class CornerFrameLayoutAttributes implements AttributeBinder<DynamicScreenCornerFrameLayout> {

    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenCornerFrameLayout;
    }

    @Override
    public boolean setAttribute(
            DynamicScreenCornerFrameLayout view,
            String attributeName,
            String attributeValue
    ) {
        Context context = view.getContext();

        switch (attributeName) {
            case "app:ds_cornerFrameLayoutStrokeColor":
                int strokeColor;
                // A value starting with "#" is parsed as a literal colour. Any other value is read
                // as a colour state list and only its default colour is kept, so per-state colours
                // collapse to one and pressed or disabled variants are dropped.
                if (attributeValue.startsWith("#")) {
                    strokeColor = AttributeValueParser.parseColor(attributeValue);
                } else {
                    ColorStateList strokeColorList =
                            AttributeValueParser.parseColorStateList(view.getContext(), attributeValue);
                    strokeColor = strokeColorList.getDefaultColor();
                }
                view.setStrokeColor(strokeColor);
                return true;
            case "app:ds_cornerFrameLayoutStrokeWidth":
                view.setStrokeWidth(AttributeValueParser.parseDimension(context, attributeValue));
                return true;
            case "app:ds_cornerFrameLayoutBackgroundColor":
                int bgColor;
                // The background colour follows the same rule as the stroke colour: a "#" literal,
                // or else the default colour of a parsed state list.
                if (attributeValue.startsWith("#")) {
                    bgColor = AttributeValueParser.parseColor(attributeValue);
                } else {
                    ColorStateList bgColorList =
                            AttributeValueParser.parseColorStateList(view.getContext(), attributeValue);
                    bgColor = bgColorList.getDefaultColor();
                }
                view.setBgColor(bgColor);
                return true;
            // The "All" name uses the one-argument setCorner. Each single-corner name below passes
            // its value in its own position (top-left, top-right, bottom-right, bottom-left) and 0
            // for the other three.
            case "app:ds_cornerFrameLayoutAll":
                view.setCorner(AttributeValueParser.parseDimension(context, attributeValue));
                return true;
            case "app:ds_cornerFrameLayoutTopLeft":
                view.setCorner(AttributeValueParser.parseDimension(context, attributeValue), 0, 0, 0);
                return true;
            case "app:ds_cornerFrameLayoutTopRight":
                view.setCorner(0, AttributeValueParser.parseDimension(context, attributeValue), 0, 0);
                return true;
            case "app:ds_cornerFrameLayoutBottomRight":
                view.setCorner(0, 0, AttributeValueParser.parseDimension(context, attributeValue), 0);
                return true;
            case "app:ds_cornerFrameLayoutBottomLeft":
                view.setCorner(0, 0, 0, AttributeValueParser.parseDimension(context, attributeValue));
                return true;
            default:
                return false;
        }
    }
}

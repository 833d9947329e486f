/*
 * Applies corner-view attributes from a screen layout to a corner view: background and stroke
 * colors, uniform or per-corner radii, and stroke width. Each recognized attribute name is parsed
 * with the shared value parser and passed to the matching setter. The method returns true when it
 * handled the name and false otherwise, so a caller can try other binders.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenCornerView;

public final class CornerViewAttributeHandler implements AttributeBinder<DynamicScreenCornerView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenCornerView;
    }

    @Override
    public boolean setAttribute(DynamicScreenCornerView cornerView, String name, String value) {
        Context context = cornerView.getContext();
        switch (name) {
            case "app:ds_cornerViewBackgroundColor":
                // A value starting with "#" is parsed as a literal color. Anything else is
                // resolved as a color state list, and only its default color is used.
                cornerView.setBackgroundColor(value.startsWith("#") ? AttributeValueParser.parseColor(value) : AttributeValueParser.parseColorStateList(cornerView.getContext(), value).getDefaultColor());
                break;
            case "app:ds_cornerViewAll":
                cornerView.setCorner(AttributeValueParser.parseDimension(context, value));
                break;
            case "app:ds_cornerViewBottomLeft":
                // The arguments run top-left, top-right, bottom-right, bottom-left, as the
                // single-corner cases show. Each of those calls passes zero for the other three
                // corners.
                cornerView.setCorner(0, 0, 0, AttributeValueParser.parseDimension(context, value));
                break;
            // Each of the next cases sets a single corner.
            case "app:ds_cornerViewTopLeft":
                // TopLeft sets only the top-left corner.
                cornerView.setCorner(AttributeValueParser.parseDimension(context, value), 0, 0, 0);
                break;
            case "app:ds_cornerViewTopRight":
                cornerView.setCorner(0, AttributeValueParser.parseDimension(context, value), 0, 0);
                break;
            case "app:ds_cornerViewBottomRight":
                cornerView.setCorner(0, 0, AttributeValueParser.parseDimension(context, value), 0);
                break;
            case "app:ds_cornerViewStrokeColor":
                // Stroke colors are resolved the same way as the background color: a literal "#"
                // color, or else the default color of a color state list.
                cornerView.setStrokeColor(value.startsWith("#") ? AttributeValueParser.parseColor(value) : AttributeValueParser.parseColorStateList(cornerView.getContext(), value).getDefaultColor());
                break;
            case "app:ds_cornerViewStrokeWidth":
                cornerView.setStrokeWidth(AttributeValueParser.parseDimension(context, value));
                break;
            default:
                return false;
        }

        return true;
    }
}

package rendaria;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Applies width and height, which every LayoutParams carries, so it accepts any params type.
 */
public final class LayoutSizeAttributeHandler implements LayoutParamsAdapter {
    @Override
    public boolean canHandle(ViewGroup.LayoutParams params) {
        return true; // We can always handle this type of params, the size values can be set on any kind
    }

    @Override
    public boolean applyAttribute(Context context, ViewGroup.LayoutParams layoutParams, String name, String value) {
        switch (name) {
            case "android:layout_width":
                layoutParams.width = AttributeValueParser.parseDimension(context, value);
                break;
            case "android:layout_height":
                layoutParams.height = AttributeValueParser.parseDimension(context, value);
                break;
            default:
                return false;
        }

        return true;
    }
}

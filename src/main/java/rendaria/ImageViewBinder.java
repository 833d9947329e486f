/*
 * Applies tint, scale type, image source and adjustViewBounds attributes to any ImageView. A tint
 * given as a '#' hex literal is expanded into a ColorStateList that gives the same color to each
 * of the four state sets in tintStates. Other tint values are resolved as a ColorStateList. An
 * image source must start with '@' to be accepted.
 */
package rendaria;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

public final class ImageViewBinder implements AttributeBinder {
    /**
     * Four single-entry state sets. Each is paired with one entry of the four-color array built in
     * setAttribute, so both arrays must keep the same length.
     */
    private int[][] tintStates = {new int[]{16842910}, new int[]{-16842910}, new int[]{-16842912}, new int[]{16842919}};

    /**
     * Only '@' references are resolved to a drawable id. Anything else returns false and leaves
     * the image untouched.
     */
    private boolean setImageSource(ImageView target, String value) {
        if (!value.startsWith("@")) {
            return false;
        }
        target.setImageResource(AttributeValueParser.parseDrawableResId(target.getContext(), value));
        return true;
    }

    @Override // rendaria.AttributeBinder
    public boolean accepts(View view) {
        return view instanceof ImageView;
    }

    @Override // rendaria.AttributeBinder
    public boolean setAttribute(View target, String name, String value) {
        ColorStateList colorStateList;
        // With the raw AttributeBinder type any View can reach this cast, so it relies on accepts
        // having returned true.
        ImageView imageView = (ImageView) target;
        Context context = imageView.getContext();
        switch (name) {
            case "android:tint":
            case "app:tint":
                // Below API 21 tint attributes are reported as not handled, because
                // setImageTintList exists only from API 21.
                if (Build.VERSION.SDK_INT < 21) {
                    return false;
                }
                if (value.startsWith("#")) {
                    int hexColor = AttributeValueParser.parseHexColor(value);
                    // Example: "#FF0000" fills all four slots with the same parsed color, so the
                    // tint does not change with state.
                    colorStateList = new ColorStateList(this.tintStates, new int[]{hexColor, hexColor, hexColor, hexColor});
                } else {
                    colorStateList = AttributeValueParser.parseColorStateList(context, value);
                }
                imageView.setImageTintList(colorStateList);
                return true;
            case "android:scaleType":
                imageView.setScaleType(AttributeValueParser.parseScaleType(value));
                return true;
            case "app:srcCompat":
            case "android:src":
                return setImageSource(imageView, value);
            case "android:adjustViewBounds":
                imageView.setAdjustViewBounds(AttributeValueParser.parseBoolean(context, value));
                return true;
            default:
                return false;
        }
    }
}

/*
 * Binds scale type, image source and tint attributes onto AppCompatImageView instances, converting
 * values with AttributeValueParser.
 */
package rendaria;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public final class ImageViewAttributeHandler implements AttributeBinder {
    /**
     * State sets paired one-to-one with the four colours built for a hex tint. Enabled and
     * not-enabled between them match every state, and all four colours are equal, so a literal hex
     * tint gives one colour whatever the state.
     */
    private int[][] colorStates = {
            {android.R.attr.state_enabled},
            {-android.R.attr.state_enabled},
            {-android.R.attr.state_checked},
            {android.R.attr.state_pressed}
    };

    @Override
    public boolean accepts(View view) {
        return view instanceof AppCompatImageView;
    }

    @Override
    public boolean setAttribute(View view, String name, String value) {
        // The cast relies on the view having passed accepts(); any other view type throws
        // ClassCastException here.
        AppCompatImageView imageView = (AppCompatImageView) view;
        switch (name) {
            case "android:scaleType":
            case "app:scaleType": {
                imageView.setScaleType(AttributeValueParser.parseScaleType(value));
                return true;
            }
            case "android:src":
            case "app:srcCompat":
            case "app:src": {
                return applySrcAttribute(imageView, value);
            }
            case "app:tint":
            case "android:tint": {
                ColorStateList colorStateList;

                // A #-prefixed value is a literal colour; any other value is resolved as a colour
                // state list through the view's context.
                if (value.startsWith("#")) {
                    int color = AttributeValueParser.parseColor(value);
                    int[] colors = {color, color, color, color};

                    colorStateList = new ColorStateList(colorStates, colors);
                } else {
                    colorStateList = AttributeValueParser.parseColorStateList(imageView.getContext(), value);
                }

                imageView.setSupportImageTintList(colorStateList);
                return false;
            }
        }
        return false;
    }

    /**
     * Only values starting with @ are resolved to a drawable id and set; anything else is reported
     * unhandled, with no change to the view.
     */
    private boolean applySrcAttribute(AppCompatImageView imageView, String value) {
        if (value.startsWith("@")) {
            imageView.setImageResource(AttributeValueParser.parseDrawableResId(imageView.getContext(), value));
            return true;
        }
        return false;
    }
}

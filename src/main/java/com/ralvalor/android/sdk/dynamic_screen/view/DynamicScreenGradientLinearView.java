/*
 * Fills a FrameLayout's background with a two-color linear gradient whose start color, end color
 * and orientation come from XML attributes or from setters. Orientation arrives as an integer code
 * from XML, or as a digit string, a name or an enum through the setters, and codes 2 to 8 map to
 * the seven non-default directions while anything else means top to bottom. Each constructor and
 * setter ends in setViewBackground, which replaces the background with a new drawable built from
 * the three fields.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvalor.android.sdk.dynamic_screen.R;

public class DynamicScreenGradientLinearView extends FrameLayout {

    /**
     * Same text as the attribute names read in extractAttribute.
     */
    public static final String ds_gradientLinearViewStartColor = "ds_gradientLinearViewStartColor";
    public static final String ds_gradientLinearViewEndColor = "ds_gradientLinearViewEndColor";
    public static final String ds_gradientLinearViewOrientation = "ds_gradientLinearViewOrientation";

    private int startColor = 0;
    private int endColor = 0;
    /**
     * Default for the no-attribute constructor and for any unmatched orientation code or name.
     */
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;

    public DynamicScreenGradientLinearView(Context context) {
        super(context);
        // Children are clipped to the outline supplied by the background drawable;
        // setClipToOutline is an API 21 call.
        setClipToOutline(true);
        setViewBackground();
    }

    public DynamicScreenGradientLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read first, so the initial drawable already uses them.
        extractAttribute(context, attrs);
        setClipToOutline(true);
        setViewBackground();
    }

    public DynamicScreenGradientLinearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttribute(context, attrs);
        setClipToOutline(true);
        setViewBackground();
    }

    private static Drawable createDrawable(int startColor, int endColor, GradientDrawable.Orientation orientation) {
        // A new drawable on each call, with the gradient running from startColor to endColor along
        // the given orientation; both colors default to transparent, so the background is
        // invisible until one is set.
        return new GradientDrawable(orientation, new int[]{startColor, endColor});
    }

    private void extractAttribute(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenGradientLinearView, 0, 0);
        try {
            startColor = typedArray.getColor(R.styleable.DynamicScreenGradientLinearView_ds_gradientLinearViewStartColor, Color.TRANSPARENT);
            endColor = typedArray.getColor(R.styleable.DynamicScreenGradientLinearView_ds_gradientLinearViewEndColor, Color.TRANSPARENT);

            // An absent attribute yields 0, which falls to TOP_BOTTOM, as does 1. Example: 4 gives
            // BR_TL, bottom-right to top-left.
            int type = typedArray.getInt(R.styleable.DynamicScreenGradientLinearView_ds_gradientLinearViewOrientation, 0);
            switch (type) {
                case 2:
                    orientation = GradientDrawable.Orientation.TR_BL;
                    break;
                case 3:
                    orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                    break;
                case 4:
                    orientation = GradientDrawable.Orientation.BR_TL;
                    break;
                case 5:
                    orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                    break;
                case 6:
                    orientation = GradientDrawable.Orientation.BL_TR;
                    break;
                case 7:
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                    break;
                case 8:
                    orientation = GradientDrawable.Orientation.TL_BR;
                    break;
                default:
                    orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                    break;
            }
        } finally {
            // Recycled even if a read throws.
            typedArray.recycle();
        }
    }

    private static void setRoundBackground(View view, Drawable shape) {
        // setBackground exists from API 16; older releases get the same drawable through the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(shape);
        } else {
            @SuppressWarnings("deprecation") Drawable dep = shape;
            view.setBackgroundDrawable(dep);
        }
    }

    private void setViewBackground() {
        // Every setter funnels here and replaces the whole background, so the last write wins.
        setRoundBackground(this, createDrawable(startColor, endColor, orientation));
    }

    public void setEndColor(int color) {
        endColor = color;
        setViewBackground();
    }

    public void setOrientation(GradientDrawable.Orientation orientation) {
        // The enum is stored as given, bypassing the code table used for XML and strings.
        this.orientation = orientation;
        setViewBackground();
    }

    public void setOrientation(String orientationName) {
        // Accepts the XML digit codes or their names: "6" and "bottom_left_to_top_right" both give
        // BL_TR, while "1", "top_bottom" or any other text gives TOP_BOTTOM; a null name throws
        // NullPointerException, as any String switch does.
        switch (orientationName) {
            case "2":
            case "top_right_to_bottom_left":
                orientation = GradientDrawable.Orientation.TR_BL;
                break;
            case "3":
            case "right_left":
                orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                break;
            case "4":
            case "bottom_right_to_top_left":
                orientation = GradientDrawable.Orientation.BR_TL;
                break;
            case "5":
            case "bottom_top":
                orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                break;
            case "6":
            case "bottom_left_to_top_right":
                orientation = GradientDrawable.Orientation.BL_TR;
                break;
            case "7":
            case "left_right":
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
            case "8":
            case "top_left_to_bottom_right":
                orientation = GradientDrawable.Orientation.TL_BR;
                break;
            default:
                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
        }
        setViewBackground();
    }

    public void setStartColor(int color) {
        startColor = color;
        setViewBackground();
    }
}

/*
 * Draws a plain View whose background is a GradientDrawable with a fill color, an optional stroke
 * and rounded corners, taken from XML attributes or from setters. Every constructor and every
 * setter ends in setViewBackground, which builds a fresh drawable from the current fields and
 * installs it, so the fields are the only state and the last write wins. A single all-corners
 * radius, once given, takes precedence over the four per-corner radii, and Float.MIN_VALUE marks
 * that none was given.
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

import com.ralvalor.android.sdk.dynamic_screen.R;

public class DynamicScreenCornerView extends View {

    private static final int DEFAULT_STROKE_SIZE = 0;
    private static final int DEFAULT_CORNER = 0;

    /**
     * Same text as the styleable attribute names read in extractAttribute.
     */
    public static final String ds_cornerViewBackgroundColor = "ds_cornerViewBackgroundColor";

    public static final String ds_cornerViewAll = "ds_cornerViewAll";
    public static final String ds_cornerViewTopLeft = "ds_cornerViewTopLeft";
    public static final String ds_cornerViewTopRight = "ds_cornerViewTopRight";
    public static final String ds_cornerViewBottomRight = "ds_cornerViewBottomRight";
    public static final String ds_cornerViewBottomLeft = "ds_cornerViewBottomLeft";

    public static final String ds_cornerViewStrokeColor = "ds_cornerViewStrokeColor";
    public static final String ds_cornerViewStrokeWidth = "ds_cornerViewStrokeWidth";

    private int backgroundColor = 0;

    /**
     * Float.MIN_VALUE is the sentinel for no all-corners radius; any other value, including 0,
     * makes setViewBackground ignore the four per-corner fields.
     */
    private float allCorner = Float.MIN_VALUE;
    private float topLeftCorner = DEFAULT_CORNER;
    private float topRightCorner = DEFAULT_CORNER;
    private float bottomRightCorner = DEFAULT_CORNER;
    private float bottomLeftCorner = DEFAULT_CORNER;

    private int strokeColor = 0;
    private float strokeWidth = DEFAULT_STROKE_SIZE;

    /**
     * No attributes here, so allCorner stays at the sentinel and the per-corner branch is taken
     * with the default radii.
     */
    public DynamicScreenCornerView(Context context) {
        super(context);
        setViewBackground();
    }

    public DynamicScreenCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before the background is built, so the first drawable already
        // reflects the XML values.
        extractAttribute(context, attrs);
        setViewBackground();
    }

    public DynamicScreenCornerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttribute(context, attrs);
        setViewBackground();
    }

    private void extractAttribute(Context context, AttributeSet attrs) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenCornerView, 0, 0);
        try {
            backgroundColor = styledAttributes.getColor(R.styleable.DynamicScreenCornerView_ds_cornerViewBackgroundColor, Color.TRANSPARENT);
            // getDimension returns pixels after unit conversion; when the attribute is absent the
            // sentinel is kept and the per-corner attributes are used instead.
            allCorner = styledAttributes.getDimension(R.styleable.DynamicScreenCornerView_ds_cornerViewAll, Float.MIN_VALUE);
            topLeftCorner = styledAttributes.getDimension(R.styleable.DynamicScreenCornerView_ds_cornerViewTopLeft, DEFAULT_CORNER);
            topRightCorner = styledAttributes.getDimension(R.styleable.DynamicScreenCornerView_ds_cornerViewTopRight, DEFAULT_CORNER);
            bottomRightCorner = styledAttributes.getDimension(R.styleable.DynamicScreenCornerView_ds_cornerViewBottomRight, DEFAULT_CORNER);
            bottomLeftCorner = styledAttributes.getDimension(R.styleable.DynamicScreenCornerView_ds_cornerViewBottomLeft, DEFAULT_CORNER);

            strokeColor = styledAttributes.getColor(R.styleable.DynamicScreenCornerView_ds_cornerViewStrokeColor, Color.TRANSPARENT);
            strokeWidth = styledAttributes.getDimension(R.styleable.DynamicScreenCornerView_ds_cornerViewStrokeWidth, DEFAULT_STROKE_SIZE);
        } finally {
            // The TypedArray is handed back even when a read throws.
            styledAttributes.recycle();
        }
    }

    /**
     * Parameters come in top-left, top-right, bottom-left, bottom-right order, which differs from
     * the array order below where bottom-right fills slots 4 and 5, so callers must pass corners
     * by this signature.
     */
    private static Drawable getCornerDrawable(float topLeftCorner, float topRightCorner, float bottomLeftCorner, float bottomRightCorner, int backgroundColor, int strokeColor, float strokeSize) {
        // Specify corner radii in px.
        float r[] = new float[8];
        r[0] = topLeftCorner;
        r[1] = topLeftCorner;
        r[2] = topRightCorner;
        r[3] = topRightCorner;
        r[4] = bottomRightCorner;
        r[5] = bottomRightCorner;
        r[6] = bottomLeftCorner;
        r[7] = bottomLeftCorner;

        // Create a GradientDrawable.
        GradientDrawable shape = new GradientDrawable();

        // Specify radii for each of the 4 corners in values:
        //"topLeftRadius,topLeftRadius,topRightRadius,topRightRadius,bottomRightRadius,bottomRightRadius,bottomLeftRadius,bottomLeftRadius"
        shape.setCornerRadii(r);
        // The width is truncated, not rounded: 2.7px becomes a 2px stroke.
        shape.setStroke((int) strokeSize, strokeColor);
        shape.setColor(backgroundColor);

        return shape;
    }

    private static void setRoundBackground(View view, Drawable shape) {
        // setBackground exists from API 16; older releases only have the deprecated
        // setBackgroundDrawable, which receives the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(shape);
        } else {
            @SuppressWarnings("deprecation") Drawable dep = shape;
            view.setBackgroundDrawable(dep);
        }
    }

    private void setViewBackground() {
        Drawable drawable;
        // Example: after setCorner(12) all four corners are 12px, even if setCorner(4, 4, 0, 0) is
        // called before or after, because allCorner no longer equals the sentinel and nothing
        // resets it.
        if (allCorner != Float.MIN_VALUE) {
            drawable = getCornerDrawable(allCorner, allCorner, allCorner, allCorner, backgroundColor, strokeColor, strokeWidth);
        } else {
            // Argument order follows getCornerDrawable's signature, not the order the fields are
            // declared in.
            drawable = getCornerDrawable(topLeftCorner, topRightCorner, bottomLeftCorner, bottomRightCorner, backgroundColor, strokeColor, strokeWidth);
        }
        setRoundBackground(this, drawable);
    }

    /**
     * Overrides View's version so a color change keeps the rounded shape and stroke instead of
     * replacing the background with a flat color.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setViewBackground();
    }

    public void setCorner(int corner) {
        // The int radius is taken as pixels and widened to float.
        allCorner = corner;
        setViewBackground();
    }

    public void setCorner(int topLeftCorner, int topRightCorner, int bottomRightCorner, int bottomLeftCorner) {
        // These values only show while allCorner still holds its sentinel.
        this.topLeftCorner = topLeftCorner;
        this.topRightCorner = topRightCorner;
        this.bottomRightCorner = bottomRightCorner;
        this.bottomLeftCorner = bottomLeftCorner;
        setViewBackground();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        setViewBackground();
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        setViewBackground();
    }
}

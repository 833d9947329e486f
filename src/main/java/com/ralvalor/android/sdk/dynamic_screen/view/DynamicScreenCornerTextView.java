/*
 * A TextView whose background is a GradientDrawable with per-corner or uniform radii, a fill color
 * and an optional border. Values come from XML attributes in the constructors or from the public
 * setters, and each setter rebuilds the whole background from the current fields through
 * setViewBackground. Unlike the corner layouts, this view sets up no clip paths or outline
 * clipping, so only the background takes the rounded shape.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralvalor.android.sdk.dynamic_screen.R;

public class DynamicScreenCornerTextView extends TextView {
    private static final int DEFAULT_CORNER = 0;
    private static final int DEFAULT_STROKE_SIZE = 0;
    private int    backgroundColor = 0;
    private float  topLeftCorner = 0;
    private float  topRightCorner = 0;
    private float  bottomRightCorner = 0;
    private float  bottomLeftCorner = 0;
    private int    strokeColor = 0;
    private float  strokeWidth = 0;

    /**
     * String forms of the styleable attribute names read in extractAttribute.
     */
    public static final  String ds_cornerTextViewAll = "ds_cornerTextViewAll";
    public static final  String ds_cornerTextViewBackgroundColor = "ds_cornerTextViewBackgroundColor";
    public static final  String ds_cornerTextViewBottomLeft = "ds_cornerTextViewBottomLeft";
    public static final  String ds_cornerTextViewBottomRight = "ds_cornerTextViewBottomRight";
    public static final  String ds_cornerTextViewStrokeColor = "ds_cornerTextViewStrokeColor";
    public static final  String ds_cornerTextViewStrokeWidth = "ds_cornerTextViewStrokeWidth";
    public static final  String ds_cornerTextViewTopLeft = "ds_cornerTextViewTopLeft";
    public static final  String ds_cornerTextViewTopRight = "ds_cornerTextViewTopRight";
    // Float.MIN_VALUE means no uniform radius: the four per-corner radii apply.
    private        float        allCorner = Float.MIN_VALUE;

    /**
     * Without attributes the defaults give a transparent, square, borderless background.
     */
    public DynamicScreenCornerTextView(Context context) {
        super(context);
        setViewBackground();
    }

    public DynamicScreenCornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reading attributes first makes the initial background reflect the XML values.
        extractAttribute(context, attrs);
        setViewBackground();
    }

    public DynamicScreenCornerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttribute(context, attrs);
        setViewBackground();
    }

    private void extractAttribute(Context context, AttributeSet attrs) {
        // Only the given attribute set is read; no default style attribute or resource is passed.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenCornerTextView, 0, 0);
        try {
            backgroundColor = typedArray.getColor(R.styleable.DynamicScreenCornerTextView_ds_cornerTextViewBackgroundColor, DEFAULT_CORNER);
            // A missing attribute yields Float.MIN_VALUE, so the per-corner dimensions decide the
            // radii.
            allCorner = typedArray.getDimension(R.styleable.DynamicScreenCornerTextView_ds_cornerTextViewAll, Float.MIN_VALUE);
            topLeftCorner = typedArray.getDimension(R.styleable.DynamicScreenCornerTextView_ds_cornerTextViewTopLeft, DEFAULT_CORNER);
            topRightCorner = typedArray.getDimension(R.styleable.DynamicScreenCornerTextView_ds_cornerTextViewTopRight, DEFAULT_CORNER);
            bottomRightCorner = typedArray.getDimension(R.styleable.DynamicScreenCornerTextView_ds_cornerTextViewBottomRight, DEFAULT_CORNER);
            bottomLeftCorner = typedArray.getDimension(R.styleable.DynamicScreenCornerTextView_ds_cornerTextViewBottomLeft, DEFAULT_CORNER);
            strokeColor = typedArray.getColor(R.styleable.DynamicScreenCornerTextView_ds_cornerTextViewStrokeColor, DEFAULT_CORNER);
            strokeWidth = typedArray.getDimension(R.styleable.DynamicScreenCornerTextView_ds_cornerTextViewStrokeWidth, DEFAULT_STROKE_SIZE);
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            typedArray.recycle();
        }
    }

    /**
     * Parameters arrive as top-left, top-right, bottom-left, bottom-right. The array below is
     * reordered into GradientDrawable's top-left, top-right, bottom-right, bottom-left order, with
     * each radius used for both x and y.
     */
    private static Drawable getCornerDrawable(float tlRadius,
                                              float trRadius,
                                              float blRadius,
                                              float brRadius,
                                              int backgroundColor,
                                              int strokeColor,
                                              float strokeWidth) {
        final float[] radii    = new float[8];
        radii[0] = tlRadius;
        radii[1] = tlRadius;
        radii[2] = trRadius;
        radii[3] = trRadius;
        radii[4] = brRadius;
        radii[5] = brRadius;
        radii[6] = blRadius;
        radii[7] = blRadius;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        // The cast drops the fraction, so a 1.5-pixel width draws a 1-pixel border.
        drawable.setStroke((int) strokeWidth, strokeColor);
        drawable.setColor(backgroundColor);
        return drawable;
    }

    @SuppressWarnings("deprecation")
    private static void setRoundBackground(View v, Drawable drawable) {
        // setBackground exists from API 16; older releases only have setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
    }

    /**
     * A uniform radius overrides the four corner fields. After setCorner(int), the per-corner
     * setters change stored values that this method ignores.
     */
    private void setViewBackground() {
        Drawable drawable;
        if (allCorner != Float.MIN_VALUE) {
            drawable = getCornerDrawable(allCorner,
                                         allCorner,
                                         allCorner,
                                         allCorner,
                                         backgroundColor,
                                         strokeColor,
                                         strokeWidth);
        } else {
            // Bottom-left is passed before bottom-right to match the parameter order of
            // getCornerDrawable.
            drawable = getCornerDrawable(topLeftCorner,
                                         topRightCorner,
                                         bottomLeftCorner,
                                         bottomRightCorner,
                                         backgroundColor,
                                         strokeColor,
                                         strokeWidth);
        }
        setRoundBackground(this, drawable);
    }

    /**
     * Each setter stores one value and builds a new drawable from all current fields.
     */
    public void setBgColor(int color) {
        this.backgroundColor = color;
        setViewBackground();
    }

    /**
     * Stored as given in pixels; any value other than Float.MIN_VALUE applies it to every corner.
     */
    public void setCorner(int radius) {
        this.allCorner = radius;
        setViewBackground();
    }

    public void setCorner(int tl, int tr, int br, int bl) {
        this.topLeftCorner = tl;
        this.topRightCorner = tr;
        this.bottomRightCorner = br;
        this.bottomLeftCorner = bl;
        setViewBackground();
    }

    public void setCornerBottomLeft(int radius) {
        this.bottomLeftCorner = radius;
        setViewBackground();
    }

    public void setCornerBottomRight(int radius) {
        this.bottomRightCorner = radius;
        setViewBackground();
    }

    public void setCornerTopLeft(int radius) {
        this.topLeftCorner = radius;
        setViewBackground();
    }

    public void setCornerTopRight(int radius) {
        this.topRightCorner = radius;
        setViewBackground();
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        setViewBackground();
    }

    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
        setViewBackground();
    }
}

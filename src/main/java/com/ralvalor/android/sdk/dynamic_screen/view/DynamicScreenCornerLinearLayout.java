/*
 * A LinearLayout drawn inside a rounded rectangle with an optional border, built the same way as
 * the corner frame layout. XML attributes or the public setters fill the color, radius and stroke
 * fields. createRadii merges the uniform and per-corner radii into one array that feeds both the
 * GradientDrawable background and two clip paths. onSizeChanged stores the bounds and rebuilds the
 * paths. draw clips the whole view to the outer shape, and dispatchDraw clips the linear children
 * to the same shape pulled in by the stroke width.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvalor.android.sdk.dynamic_screen.R;

public class DynamicScreenCornerLinearLayout extends LinearLayout {
    private static final int DEFAULT_CORNER = 0;
    private static final int DEFAULT_STROKE_SIZE = 0;
    /**
     * Local bounds of the view. They stay empty until the first onSizeChanged, and setters that
     * rebuild paths use the last size recorded.
     */
    private final RectF sizeRectF = new RectF();
    /**
     * Outer clip used by draw, matching the background's rounded shape.
     */
    private final Path   pathDraw = new Path();
    /**
     * Inner clip for children, inset by strokeWidth so the border stays visible above them.
     */
    private final Path   pathDrawDispatch = new Path();
    private int          backgroundColor = 0;
    private float        topLeftCorner = 0;
    private float        topRightCorner = 0;
    private float        bottomRightCorner = 0;
    private float        bottomLeftCorner = 0;
    private int          strokeColor = 0;
    private float        strokeWidth = 0;

    /**
     * String forms of the styleable attribute names read in extractAttribute.
     */
    public static final  String ds_cornerLinearLayoutAll = "ds_cornerLinearLayoutAll";
    public static final  String ds_cornerLinearLayoutBackgroundColor = "ds_cornerLinearLayoutBackgroundColor";
    public static final  String ds_cornerLinearLayoutBottomLeft = "ds_cornerLinearLayoutBottomLeft";
    public static final  String ds_cornerLinearLayoutBottomRight = "ds_cornerLinearLayoutBottomRight";
    public static final  String ds_cornerLinearLayoutStrokeColor = "ds_cornerLinearLayoutStrokeColor";
    public static final  String ds_cornerLinearLayoutStrokeWidth = "ds_cornerLinearLayoutStrokeWidth";
    public static final  String ds_cornerLinearLayoutTopLeft = "ds_cornerLinearLayoutTopLeft";
    public static final  String ds_cornerLinearLayoutTopRight = "ds_cornerLinearLayoutTopRight";
    // Float.MIN_VALUE means no uniform radius: the four per-corner radii apply.
    private        float        allCorner = Float.MIN_VALUE;

    /**
     * Created in code: defaults give a transparent, square, borderless background until the
     * setters are used.
     */
    public DynamicScreenCornerLinearLayout(Context context) {
        super(context);
        // Clips the view to its background outline, the rounded drawable installed right after.
        setClipToOutline(true);
        setViewBackground();
    }

    public DynamicScreenCornerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fields must be filled from XML before the background drawable is built from them.
        extractAttribute(context, attrs);
        setClipToOutline(true);
        setViewBackground();
    }

    public DynamicScreenCornerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttribute(context, attrs);
        setClipToOutline(true);
        setViewBackground();
    }

    /**
     * Fills eight floats as x/y radius pairs for top-left, top-right, bottom-right and
     * bottom-left, the order shared by GradientDrawable.setCornerRadii and Path.addRoundRect. A
     * set uniform radius overrides the per-corner fields; for example, allCorner 8 with
     * topLeftCorner 20 still yields 8 in all eight slots.
     */
    private float[] createRadii() {
        final float[] radii    = new float[8];
        final float   tlRadius, trRadius, brRadius, blRadius;
        if (allCorner != Float.MIN_VALUE) {
            tlRadius = allCorner;
            trRadius = allCorner;
            brRadius = allCorner;
            blRadius = allCorner;
        } else {
            tlRadius = topLeftCorner;
            trRadius = topRightCorner;
            brRadius = bottomRightCorner;
            blRadius = bottomLeftCorner;
        }
        radii[0] = tlRadius;
        radii[1] = tlRadius;
        radii[2] = trRadius;
        radii[3] = trRadius;
        radii[4] = brRadius;
        radii[5] = brRadius;
        radii[6] = blRadius;
        radii[7] = blRadius;
        return radii;
    }

    private void extractAttribute(Context context, AttributeSet attrs) {
        // Only the XML attribute set is consulted; no default style is passed.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenCornerLinearLayout, 0, 0);
        try {
            backgroundColor = typedArray.getColor(R.styleable.DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutBackgroundColor, DEFAULT_CORNER);
            // Float.MIN_VALUE as the default keeps "no uniform radius" when the attribute is
            // missing.
            allCorner = typedArray.getDimension(R.styleable.DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutAll, Float.MIN_VALUE);
            topLeftCorner = typedArray.getDimension(R.styleable.DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutTopLeft, DEFAULT_CORNER);
            topRightCorner = typedArray.getDimension(R.styleable.DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutTopRight, DEFAULT_CORNER);
            bottomRightCorner = typedArray.getDimension(R.styleable.DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutBottomRight, DEFAULT_CORNER);
            bottomLeftCorner = typedArray.getDimension(R.styleable.DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutBottomLeft, DEFAULT_CORNER);
            strokeColor = typedArray.getColor(R.styleable.DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutStrokeColor, DEFAULT_CORNER);
            strokeWidth = typedArray.getDimension(R.styleable.DynamicScreenCornerLinearLayout_ds_cornerLinearLayoutStrokeWidth, DEFAULT_STROKE_SIZE);
        } finally {
            // Released in finally so the TypedArray is returned even when a read throws.
            typedArray.recycle();
        }
    }

    /**
     * A new GradientDrawable each time, replacing the previous background.
     */
    private Drawable getCornerDrawable(int backgroundColor, int strokeColor, float strokeWidth) {
        float[] radii = createRadii();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        // Truncated to whole pixels: a width of 3.5 draws a 3-pixel border, while the inset clip
        // still uses 3.5.
        drawable.setStroke((int) strokeWidth, strokeColor);
        drawable.setColor(backgroundColor);
        return drawable;
    }

    /**
     * Rebuilds both paths from sizeRectF. A 300 by 120 view with stroke 2 gives outer
     * (0,0,300,120) and inner (2,2,298,118), both using the same radii.
     */
    private void resetPaths() {
        float[] radii = createRadii();
        this.pathDraw.reset();
        this.pathDraw.addRoundRect(sizeRectF, radii, Path.Direction.CW);
        this.pathDraw.close();
        this.pathDrawDispatch.reset();
        this.pathDrawDispatch.addRoundRect(sizeRectF.left + strokeWidth,
                                           sizeRectF.top + strokeWidth,
                                           sizeRectF.right - strokeWidth,
                                           sizeRectF.bottom - strokeWidth,
                                           radii,
                                           Path.Direction.CW);
        this.pathDrawDispatch.close();
    }

    @SuppressWarnings("deprecation")
    private static void setRoundBackground(View v, Drawable drawable) {
        // API 16 and later use setBackground; earlier releases fall back to the deprecated call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
    }

    private void setViewBackground() {
        Drawable drawable = getCornerDrawable(backgroundColor, strokeColor, strokeWidth);
        setRoundBackground(this, drawable);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Saving and restoring by count removes only this clip, leaving the canvas state as the
        // caller had it.
        final int cp = canvas.save();
        canvas.clipPath(this.pathDrawDispatch);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(cp);
    }

    @Override
    public void draw(Canvas canvas) {
        // The outer clip covers background and children; dispatchDraw, reached through this call,
        // narrows it for the children.
        final int cp = canvas.save();
        canvas.clipPath(this.pathDraw);
        super.draw(canvas);
        canvas.restoreToCount(cp);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Local coordinates start at zero. The paths are rebuilt so clipping always matches the
        // current size.
        sizeRectF.set(new RectF(0, 0, w, h));
        resetPaths();
    }

    /**
     * Setters store the value, rebuild background and paths, then invalidate so the next draw uses
     * the new shape.
     */
    public void setBgColor(int color) {
        this.backgroundColor = color;
        setViewBackground();
        resetPaths();
        invalidate();
    }

    /**
     * Stored as given in pixels; from now on it applies to all corners, because it differs from
     * Float.MIN_VALUE.
     */
    public void setCorner(int radius) {
        this.allCorner = radius;
        setViewBackground();
        resetPaths();
        invalidate();
    }

    public void setCorner(int tl, int tr, int br, int bl) {
        this.topLeftCorner = tl;
        this.topRightCorner = tr;
        this.bottomRightCorner = br;
        this.bottomLeftCorner = bl;
        setViewBackground();
        resetPaths();
        invalidate();
    }

    public void setCornerBottomLeft(int radius) {
        this.bottomLeftCorner = radius;
        setViewBackground();
        resetPaths();
        invalidate();
    }

    public void setCornerBottomRight(int radius) {
        this.bottomRightCorner = radius;
        setViewBackground();
        resetPaths();
        invalidate();
    }

    public void setCornerTopLeft(int radius) {
        this.topLeftCorner = radius;
        setViewBackground();
        resetPaths();
        invalidate();
    }

    public void setCornerTopRight(int radius) {
        this.topRightCorner = radius;
        setViewBackground();
        resetPaths();
        invalidate();
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        resetPaths();
        setViewBackground();
        resetPaths();
        invalidate();
    }

    /**
     * A changed width moves both the drawn border and the inset clip that bounds the children.
     */
    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
        setViewBackground();
        resetPaths();
        invalidate();
    }
}

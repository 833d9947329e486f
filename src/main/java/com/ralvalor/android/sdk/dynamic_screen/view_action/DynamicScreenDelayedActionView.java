/*
 * Turns an inflated XML element into a DelayedAction, which carries a target resource id, a delay
 * in milliseconds, and the actions and filter of its child views. Both values are read from
 * attributes in the constructors and can be overwritten by the setters until onFinishInflate
 * builds the action. Unlike its sibling views, getAction here has no inflation check and simply
 * returns the field.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.DelayedAction;

import java.util.List;

public class DynamicScreenDelayedActionView extends ViewGroup implements DynamicScreenActionView {

    public static final String TARGET_KEY = DynamicScreenActionViewUtils.TARGET_KEY;

    /**
     * Matches the ds_delayMs attribute read in loadAttributes.
     */
    public static final String DELAY_MS_KEY = "ds_delayMs";

    private DelayedAction action;

    /**
     * 0 when ds_target is absent.
     */
    private int targetResId;

    /**
     * Milliseconds handed to DelayedAction; 0 when ds_delayMs is not set.
     */
    private long delayMs;

    public DynamicScreenDelayedActionView(Context context) {
        super(context);
        loadAttributes(context, null, 0);
    }

    public DynamicScreenDelayedActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public DynamicScreenDelayedActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr);
    }

    private void loadAttributes(Context context, AttributeSet attributeSet, int defStyle) {
        // defStyleRes is 0, so only the XML attributes and the defStyle theme attribute supply
        // values. The array is recycled after both reads.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.DynamicScreenDelayedActionView, defStyle, 0);

        targetResId = a.getResourceId(R.styleable.DynamicScreenDelayedActionView_ds_target, 0);
        // Read as an int and widened to long, so a layout can express only int-range delays, while
        // setDelayMs accepts any long.
        delayMs = a.getInt(R.styleable.DynamicScreenDelayedActionView_ds_delayMs, 0);

        a.recycle();
    }

    /**
     * Returns null until onFinishInflate has built the action.
     */
    @Override
    public Action getAction() {
        return action;
    }

    /**
     * Empty, so children are never positioned.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        List<View> childViews = DynamicScreenActionViewUtils.getChildViews(this);

        // Snapshots targetResId and delayMs as they are now, so a setter called after inflation
        // does not reach this action.
        action = new DelayedAction(
                this.targetResId,
                this.delayMs,
                DynamicScreenActionViewUtils.getActions(childViews),
                DynamicScreenActionViewUtils.findFilter(childViews));
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }

    public void setDelayMs(long delayMs) {
        this.delayMs = delayMs;
    }
}

/*
 * Turns a layout element into a PreviousStepAction that carries a target resource id plus what
 * DynamicScreenActionViewUtils takes from the child views. The target comes from the ds_target
 * attribute at construction and can be replaced through setTargetResId. It is fixed into the
 * action when onFinishInflate runs; getAction throws before that point.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.PreviousStepAction;

import java.util.List;

/**
 * Android graphical view for describing a {@link PreviousStepAction}.
 *
 * @see DynamicScreenActionView
 */
public class DynamicScreenPreviousStepActionView
        extends ViewGroup
        implements DynamicScreenActionView {

    /**
     * Same name as the ds_target entry read from the styleable in readAttributes.
     */
    public static final String TARGET_ATTRIBUTE = "ds_target";

    /**
     * Stays null until onFinishInflate, which is exactly what getAction checks.
     */
    private PreviousStepAction action;
    private int targetResId;

    public DynamicScreenPreviousStepActionView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public DynamicScreenPreviousStepActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public DynamicScreenPreviousStepActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    @Override
    public Action getAction() {
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    /**
     * Runs after the inflater has added all children, so the child list is complete. One list
     * feeds both getActions and findFilter.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        List<View> childViews = DynamicScreenActionViewUtils.getChildViews(this);

        action = new PreviousStepAction(targetResId,
                DynamicScreenActionViewUtils.getActions(childViews),
                DynamicScreenActionViewUtils.findFilter(childViews));
    }

    /**
     * onLayout is abstract in ViewGroup, so it must exist even though the children only supply
     * configuration.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Intentionally empty: children are not laid out
    }

    /**
     * Only has an effect if called before onFinishInflate builds the action.
     */
    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenPreviousStepActionView, defStyle, 0);
        // 0 is the fallback when ds_target is absent or isn't a resource reference.
        targetResId = a.getResourceId(R.styleable.DynamicScreenPreviousStepActionView_ds_target, 0);
        a.recycle();
    }
}

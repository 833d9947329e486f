/*
 * Builds an InjectInputTextAction from a target resource id, read from ds_target or set in code,
 * plus the actions and filter found among the child views. The action is created once in
 * onFinishInflate, and getAction throws before that.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.InjectInputTextAction;

import java.util.List;

/**
 * TargetProviding InjectInputText Action view
 * @see InjectInputTextAction
 */
public class DynamicScreenInjectInputTextActionView extends ViewGroup
        implements DynamicScreenActionView {

    /**
     * Attribute name string for the target attribute read in loadAttributes.
     */
    public static final String targetAttr = "ds_target";

    private int targetResId;
    /**
     * Null until onFinishInflate runs.
     */
    private InjectInputTextAction action;

    //region Constructors

    public DynamicScreenInjectInputTextActionView(Context context) {
        super(context);
        loadAttributes(context, null, 0);
    }

    public DynamicScreenInjectInputTextActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public DynamicScreenInjectInputTextActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr);
    }

    //endregion
    //region Public methods

    @Override
    public Action getAction() {
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    /**
     * Only affects the action if called before onFinishInflate, which reads the field once.
     */
    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }

    //endregion
    //region Protected and package methods

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        final List<View> childViews = DynamicScreenActionViewUtils.getChildViews(DynamicScreenInjectInputTextActionView.this);
        // targetResId is 0 when neither the layout nor a setter gave a target.
        action = new InjectInputTextAction(
                targetResId,
                DynamicScreenActionViewUtils.getActions(childViews),
                DynamicScreenActionViewUtils.findFilter(childViews));
    }

    /**
     * No children are positioned; the view only carries action data.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to layout
    }

    //endregion
    //region Private methods

    private void loadAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenInjectInputTextActionView, defStyleAttr, 0);
        // 0 when the attribute is absent; the array is recycled right after this read.
        this.targetResId = a.getResourceId(R.styleable.DynamicScreenInjectInputTextActionView_ds_target, 0);
        a.recycle();
    }

    //endregion
}

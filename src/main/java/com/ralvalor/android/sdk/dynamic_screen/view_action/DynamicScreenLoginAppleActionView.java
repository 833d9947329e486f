/*
 * Builds a LoginAppleAction from XML. The action needs only a target view resource id plus the
 * nested actions and filter found among the inflated children. The constructors read the id from
 * styled attributes, and onFinishInflate assembles the action once the children exist. getAction
 * throws until then.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAppleAction;

import java.util.List;

/**
 * Register an Apple login action on a specific ViewGroup or view.
 */
public class DynamicScreenLoginAppleActionView extends ViewGroup implements DynamicScreenActionView {
    public static final String KEY_TARGET = "ds_target";

    private LoginAppleAction action;
    /**
     * Stays 0 when ds_target is not given, because that is the default passed to getResourceId.
     */
    private int targetResId;

    public DynamicScreenLoginAppleActionView(Context context) {
        super(context);

        readAttributes(context, null, 0);
    }

    public DynamicScreenLoginAppleActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public DynamicScreenLoginAppleActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is forwarded, so a theme-provided default style can supply ds_target when
        // the XML does not.
        TypedArray array = context.obtainStyledAttributes(
                attrs,
                R.styleable.DynamicScreenLoginAppleActionView,
                defStyleAttr,
                0
        );

        targetResId = array.getResourceId(R.styleable.DynamicScreenLoginAppleActionView_ds_target, 0);

        array.recycle();
    }

    @Override
    public Action getAction() {
        // The action is created only in onFinishInflate, so a view made in code and never inflated
        // always lands here.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }

        return action;
    }

    /**
     * Children are deliberately not positioned; they only declare nested actions and a filter.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //do nothing
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The children are collected after super.onFinishInflate, so every child inflated from XML
        // is included.
        List<View> views = DynamicScreenActionViewUtils.getChildViews(this);

        action = new LoginAppleAction(
                targetResId,
                DynamicScreenActionViewUtils.getActions(views),
                DynamicScreenActionViewUtils.findFilter(views)
        );
    }

    /**
     * Has effect only before onFinishInflate; the target id is copied into the action when it is
     * built.
     */
    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }
}

/*
 * Builds a LoginGoogleAction from XML. The action is assembled from a target view resource id plus
 * the nested actions and filter found among the inflated children. Constructors read the id from
 * styled attributes; onFinishInflate builds the action afterwards, and getAction throws until it
 * has.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.LoginGoogleAction;

import java.util.List;

/**
 * Register a Google action on a specific ViewGroup or view.
 */
public class DynamicScreenLoginGoogleActionView extends ViewGroup implements DynamicScreenActionView {
    public static final String KEY_TARGET = "ds_target";

    private LoginGoogleAction action;
    /**
     * Has no initializer, so it is still 0 when readAttributes runs right after super().
     */
    private int targetResId;

    public DynamicScreenLoginGoogleActionView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public DynamicScreenLoginGoogleActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public DynamicScreenLoginGoogleActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(
                attrs,
                R.styleable.DynamicScreenLoginGoogleActionView,
                defStyleAttr,
                0
        );

        // The fallback is the field's current value, which is 0 at this point, so a missing
        // ds_target gives the same 0 as in the sibling views.
        targetResId = array.getResourceId(R.styleable.DynamicScreenLoginGoogleActionView_ds_target, targetResId);

        array.recycle();
    }

    @Override
    public Action getAction() {
        // Thrown whenever onFinishInflate has not yet run, for example for a view created in code.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }

        return action;
    }

    /**
     * Children are left unpositioned on purpose; they declare behaviour, not layout.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //do nothing
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Gathered after super.onFinishInflate so that all inflated children are present.
        List<View> views = DynamicScreenActionViewUtils.getChildViews(this);

        action = new LoginGoogleAction(
                targetResId,
                DynamicScreenActionViewUtils.getActions(views),
                DynamicScreenActionViewUtils.findFilter(views)
        );
    }

    /**
     * Changes the action only if called before onFinishInflate builds it.
     */
    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }
}

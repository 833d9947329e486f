/*
 * Declares a ViewGroup that draws nothing and, once inflated from XML, builds a ShowPasswordAction
 * for the view named by its target resource id. The constructors read that id from the styled
 * attributes. onFinishInflate combines it with the nested actions and filter that
 * DynamicScreenActionViewUtils extracts from the children. getAction refuses to answer until that
 * step has produced the action.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.ShowPasswordAction;

import java.util.List;

/**
 * XML attributes<br/>
 * {@link #targetKey} must be a resource id<br/><br/>
 *
 * Inflated from XML<br/>
 */
public class DynamicScreenShowPasswordActionView extends ViewGroup
        implements DynamicScreenActionView {

    /**
     * XML attribute name matching the ds_target styleable entry.
     */
    public static final String targetKey = "ds_target";

    /**
     * Resource id of the targeted view, or 0 when ds_target is absent.
     */
    private int targetResId;

    private ShowPasswordAction action;

    public DynamicScreenShowPasswordActionView(Context context) {
        super(context);

        // No AttributeSet exists, so the target can only come from the theme or from
        // setTargetResId before inflation ends.
        readAttributes(context, null, 0);
    }

    public DynamicScreenShowPasswordActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs, 0);
    }

    public DynamicScreenShowPasswordActionView(Context context, AttributeSet attrs,
                                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // DynamicScreenShowPasswordActionView has no representation in the GUI. Do not place child
        // views.
    }

    // -------------------------------------------------------------------
    // DynamicScreenActionView
    // -------------------------------------------------------------------
    @Override
    public Action getAction() {
        // Thrown whenever onFinishInflate has not run, such as for a view created only in code.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The children are read once. Views added after inflation are not included in the action.
        final List<View> childViews = DynamicScreenActionViewUtils.getChildViews(this);
        // targetResId is captured by value, so later setter calls do not alter this action.
        this.action = new ShowPasswordAction(targetResId,
                DynamicScreenActionViewUtils.getActions(childViews),
                DynamicScreenActionViewUtils.findFilter(childViews));
    }

    // -------------------------------------------------------------------
    // private methods
    // -------------------------------------------------------------------
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray array = context.obtainStyledAttributes(
                attrs, R.styleable.DynamicScreenShowPasswordActionView, defStyle, 0);
        targetResId = array.getResourceId(R.styleable.DynamicScreenShowPasswordActionView_ds_target,
                0);
        // The TypedArray is pooled by the framework and is not touched after recycling.
        array.recycle();
    }

    // -------------------------------------------------------------------
    // XML attribute setters
    // -------------------------------------------------------------------
    public void setTargetResId(int targetResId) {
        // Effective only before onFinishInflate builds the action.
        this.targetResId = targetResId;
    }
}

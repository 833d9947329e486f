/*
 * Declares a ViewGroup that draws nothing and, once inflated from XML, turns its target resource
 * id and its child views into a ReturnToAppAction. Each constructor reads the styled attributes
 * into targetResId. onFinishInflate then passes the children to DynamicScreenActionViewUtils,
 * which supplies their nested actions and a filter, and builds the action from them. getAction
 * returns that action and throws until inflation has finished, so callers must wait for
 * onFinishInflate.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.ReturnToAppAction;

import java.util.List;

/**
 * XML attributes<br/>
 * {@link #targetKey} must be a resource id<br/><br/>
 *
 * Inflated from XML<br/>
 */
public class DynamicScreenReturnToAppActionView extends ViewGroup implements DynamicScreenActionView {

    /**
     * Name of the XML attribute behind the ds_target styleable index that readAttributes reads.
     */
    public static final String targetKey = "ds_target";

    /**
     * Resource id of the targeted view. It is 0 when the attribute is absent, because
     * getResourceId falls back to the default passed in.
     */
    private int targetResId;

    private ReturnToAppAction action;

    public DynamicScreenReturnToAppActionView(Context context) {
        super(context);

        // No AttributeSet exists here, so the target can only come from the theme or from a later
        // setTargetResId call.
        readAttributes(context, null, 0);
    }

    public DynamicScreenReturnToAppActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs, 0);
    }

    public DynamicScreenReturnToAppActionView(Context context, AttributeSet attrs,
                                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // DynamicScreenReturnToAppActionView has no representation in the GUI. Do not place child
        // views.
    }

    // -------------------------------------------------------------------
    // DynamicScreenActionView
    // -------------------------------------------------------------------
    @Override
    public Action getAction() {
        // action is assigned only in onFinishInflate. A view built in code and never inflated from
        // XML reaches this throw.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Children are gathered once, here. Views added after inflation do not become part of the
        // action.
        final List<View> childViews = DynamicScreenActionViewUtils.getChildViews(this);
        this.action = new ReturnToAppAction(targetResId,
                DynamicScreenActionViewUtils.getActions(childViews),
                DynamicScreenActionViewUtils.findFilter(childViews));
    }

    // -------------------------------------------------------------------
    // private methods
    // -------------------------------------------------------------------
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray array = context.obtainStyledAttributes(
                attrs, R.styleable.DynamicScreenReturnToAppActionView, defStyle, 0);
        targetResId = array.getResourceId(R.styleable.DynamicScreenReturnToAppActionView_ds_target,
                0);
        // Recycling returns the TypedArray to the framework's pool, so every read must happen
        // before this line.
        array.recycle();
    }

    // -------------------------------------------------------------------
    // XML attribute setters
    // -------------------------------------------------------------------
    public void setTargetResId(int targetResId) {
        // targetResId is copied into the action only in onFinishInflate. A call after that leaves
        // the already built action unchanged.
        this.targetResId = targetResId;
    }
}

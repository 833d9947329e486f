/*
 * Turns an inflated XML element into a ClickAction. The constructors read a target resource id and
 * an event payload string from the element's attributes. onFinishInflate combines these with the
 * actions and the filter of its child views. getAction throws IllegalStateException until that has
 * happened. The setters only take effect if they are called before onFinishInflate builds the
 * action.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.ClickAction;

import java.util.List;

public class DynamicScreenClickActionView extends ViewGroup implements DynamicScreenActionView {

    public static final String TARGET_KEY = DynamicScreenActionViewUtils.TARGET_KEY;

    /**
     * Matches the ds_clickActionEventPayload attribute read in loadAttributes.
     */
    public static final String EVENT_PAYLOAD_KEY = "ds_clickActionEventPayload";

    private ClickAction action;

    /**
     * 0 when ds_target is absent from the layout.
     */
    private int targetResId;

    /**
     * Null when the layout does not set ds_clickActionEventPayload.
     */
    private String eventPayload;

    public DynamicScreenClickActionView(Context context) {
        super(context);
        loadAttributes(context, null, 0);
    }

    public DynamicScreenClickActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public DynamicScreenClickActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr);
    }

    private void loadAttributes(Context context, AttributeSet attributeSet, int defStyle) {
        // defStyleRes is 0, so values come from XML and the defStyle theme attribute. The array is
        // recycled after both fields are copied.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.DynamicScreenClickActionView, defStyle, 0);

        targetResId = a.getResourceId(R.styleable.DynamicScreenClickActionView_ds_target, 0);
        eventPayload = a.getString(R.styleable.DynamicScreenClickActionView_ds_clickActionEventPayload);

        a.recycle();
    }

    @Override
    public Action getAction() {
        if (action == null) throw new IllegalStateException("getAction should be called after inflate");
        return action;
    }

    /**
     * Empty, so child views are never laid out.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        List<View> childViews = DynamicScreenActionViewUtils.getChildViews(this);

        // Built from the current field values. setTargetResId or setEventPayload called after this
        // point leave the action unchanged.
        action = new ClickAction(
                this.targetResId,
                this.eventPayload,
                DynamicScreenActionViewUtils.getActions(childViews),
                DynamicScreenActionViewUtils.findFilter(childViews));
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }

    public void setEventPayload(String eventPayload) {
        this.eventPayload = eventPayload;
    }
}

/*
 * Declares a go-to-last-step action in layout XML. It carries a target view id and a string event
 * payload, both read from attributes when the view is constructed. When inflation finishes, the
 * child views are converted into nested actions and a filter, and a GoToLastStepAction is built
 * from them. getAction throws until that has happened, and the view does no layout of its own.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.GoToLastStepAction;

import java.util.List;

public class DynamicScreenGoToLastStepActionView extends ViewGroup implements DynamicScreenActionView {
    public static final String TARGET_ATTRIBUTE_NAME = "ds_target";
    public static final String EVENT_PAYLOAD_ATTRIBUTE_NAME = "ds_goToLastStepEventPayload";

    private GoToLastStepAction action;

    private int targetResId;
    private String eventPayload;

    public DynamicScreenGoToLastStepActionView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public DynamicScreenGoToLastStepActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public DynamicScreenGoToLastStepActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenGoToLastStepActionView, defStyleAttr, 0);

        targetResId = a.getResourceId(R.styleable.DynamicScreenGoToLastStepActionView_ds_target, 0);
        // getString returns null when the attribute is absent, for example when attrs is null from
        // the one-argument constructor.
        String eventPayloadStr = a.getString(R.styleable.DynamicScreenGoToLastStepActionView_ds_goToLastStepEventPayload);
        // A missing payload becomes the empty string, so an XML-declared action never receives a
        // null payload. For example, omitting ds_goToLastStepEventPayload yields "".
        eventPayload = eventPayloadStr == null ? "" : eventPayloadStr;

        a.recycle();
    }

    @Override
    public Action getAction() {
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = DynamicScreenActionViewUtils.getChildViews(this);
        // The payload string reference is captured here. Reassigning the field later through
        // setEventPayload does not change the built action.
        action = new GoToLastStepAction(targetResId, eventPayload, DynamicScreenActionViewUtils.getActions(children), DynamicScreenActionViewUtils.findFilter(children));
    }

    // There's no need of layout for this View
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {}

    /**
     * Unlike readAttributes, this does not map null to "". Called before inflation finishes, it
     * can therefore hand a null payload to the action.
     */
    public void setEventPayload(String eventPayload) {
        this.eventPayload = eventPayload;
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }
}

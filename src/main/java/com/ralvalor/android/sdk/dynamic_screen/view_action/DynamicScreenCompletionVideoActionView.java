/*
 * Turns an inflated XML element into a CompletionVideoAction. The constructors read the ds_target
 * resource id from attributes. onFinishInflate joins it with the child action views' actions and
 * with the first child filter, or an always-true filter when there is none. getAction throws
 * IllegalStateException until onFinishInflate has run. onLayout is empty, so the group never
 * places its children.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.CompletionVideoAction;

import java.util.List;

public class DynamicScreenCompletionVideoActionView extends ViewGroup implements DynamicScreenActionView {

    /**
     * Same name as the ds_target attribute read in loadAttributes.
     */
    public final static String TARGET_KEY = DynamicScreenActionViewUtils.TARGET_KEY;

    private CompletionVideoAction action;

    /**
     * 0 when the layout has no ds_target.
     */
    private int targetResId;

    public DynamicScreenCompletionVideoActionView(Context context) {
        super(context);
        loadAttributes(context, null, 0);
    }

    public DynamicScreenCompletionVideoActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public DynamicScreenCompletionVideoActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr);
    }

    private void loadAttributes(Context context, AttributeSet attributeSet, int defStyle) {
        // defStyleRes is 0, so values come only from XML and the defStyle theme attribute. The
        // array is recycled right after the read.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.DynamicScreenCompletionVideoActionView, defStyle, 0);

        targetResId = a.getResourceId(R.styleable.DynamicScreenCompletionVideoActionView_ds_target, 0);

        a.recycle();
    }

    @Override
    public Action getAction() {
        if (action == null) throw new IllegalStateException("getAction should be called after inflate");
        return action;
    }

    /**
     * Empty, so nested views are never positioned.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        List<View> childViews = DynamicScreenActionViewUtils.getChildViews(this);

        // Uses targetResId as it is at this moment; later setTargetResId calls do not change the
        // built action.
        action = new CompletionVideoAction(
                this.targetResId,
                DynamicScreenActionViewUtils.getActions(childViews),
                DynamicScreenActionViewUtils.findFilter(childViews));
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }
}

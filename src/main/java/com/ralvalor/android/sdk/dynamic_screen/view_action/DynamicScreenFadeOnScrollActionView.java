/*
 * Declares a fade-on-scroll action in layout XML. The constructor reads the target view id from
 * the ds_target attribute, and once inflation finishes the child views are turned into nested
 * actions plus a filter and fixed into a FadeOnScrollAction. getAction only works after
 * onFinishInflate has run. The view lays out nothing, so it acts as a declaration holder rather
 * than visible content.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.FadeOnScrollAction;

import java.util.List;

public class DynamicScreenFadeOnScrollActionView extends ViewGroup implements DynamicScreenActionView {
    public static final String TARGET_ATTRIBUTE_NAME = "ds_target";

    private FadeOnScrollAction action;

    private int targetResId;

    public DynamicScreenFadeOnScrollActionView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public DynamicScreenFadeOnScrollActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public DynamicScreenFadeOnScrollActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // With null attrs, as passed by the one-argument constructor, no XML value is found and
        // the target id falls back to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenFadeOnScrollActionView, defStyleAttr, 0);

        targetResId = a.getResourceId(R.styleable.DynamicScreenFadeOnScrollActionView_ds_target, 0);

        // The id is copied into the field before recycling, because the TypedArray must not be
        // read once it has been recycled.
        a.recycle();
    }

    @Override
    public Action getAction() {
        // The action exists only once onFinishInflate has built it, so a caller that asks earlier
        // fails fast instead of getting null.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = DynamicScreenActionViewUtils.getChildViews(this);
        // targetResId is passed by value. A setTargetResId call made after this point does not
        // change the action that was already built.
        action = new FadeOnScrollAction(targetResId, DynamicScreenActionViewUtils.getActions(children), DynamicScreenActionViewUtils.findFilter(children));
    }

    // There's no need of layout for this View
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {}

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }
}

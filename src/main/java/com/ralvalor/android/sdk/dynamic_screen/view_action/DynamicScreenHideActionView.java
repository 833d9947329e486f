/*
 * Declares a hide action in layout XML. The constructor reads the target view id from ds_target.
 * When inflation finishes, the view gathers its children's actions and a filter and fixes them,
 * together with the id, into a HideAction. getAction is valid only after that step, and the view
 * never positions its children.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.HideAction;

import java.util.List;

public class DynamicScreenHideActionView extends ViewGroup implements DynamicScreenActionView {
    public static final String TARGET_ATTRIBUTE_NAME = "ds_target";

    private HideAction action;

    private int targetResId;

    public DynamicScreenHideActionView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public DynamicScreenHideActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public DynamicScreenHideActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // With no attribute set, as in the one-argument constructor, the lookup finds nothing and
        // the target id becomes 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenHideActionView, defStyleAttr, 0);

        targetResId = a.getResourceId(R.styleable.DynamicScreenHideActionView_ds_target, 0);

        // The TypedArray is recycled as soon as the single id has been copied out.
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
        // The action is built exactly once per inflation with the target id current at that time.
        // A later setTargetResId has no effect on it.
        action = new HideAction(targetResId, DynamicScreenActionViewUtils.getActions(children), DynamicScreenActionViewUtils.findFilter(children));
    }

    // There's no need of layout for this View
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {}

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }
}

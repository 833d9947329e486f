/*
 * Turns an inflated XML element into an AdsRewardAction. The constructors read the ds_target
 * resource id from the element's attributes. onFinishInflate then combines that id with the
 * actions and the filter found among its child views. getAction hands out the result and throws
 * IllegalStateException until inflation has finished. The group only carries configuration, and
 * its onLayout positions no children.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.AdsRewardAction;

import java.util.List;

public class DynamicScreenAdsRewardActionView extends ViewGroup implements DynamicScreenActionView {

    /**
     * Same name as the ds_target attribute read in loadAttributes.
     */
    public final static String TARGET_KEY = DynamicScreenActionViewUtils.TARGET_KEY;

    private AdsRewardAction action;

    /**
     * Id of the target view; 0 when the layout does not set ds_target.
     */
    private int targetResId;

    public DynamicScreenAdsRewardActionView(Context context) {
        super(context);
        loadAttributes(context, null, 0);
    }

    public DynamicScreenAdsRewardActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public DynamicScreenAdsRewardActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr);
    }

    private void loadAttributes(Context context, AttributeSet attributeSet, int defStyle) {
        // defStyleRes is 0, so values come only from the XML attributes and the defStyle theme
        // attribute. The TypedArray is recycled once its values are copied out.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.DynamicScreenAdsRewardActionView, defStyle, 0);

        targetResId = a.getResourceId(R.styleable.DynamicScreenAdsRewardActionView_ds_target, 0);

        a.recycle();
    }

    @Override
    public Action getAction() {
        if (action == null) throw new IllegalStateException("getAction should be called after inflate");
        return action;
    }

    /**
     * Left empty, so child views are never positioned.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        List<View> childViews = DynamicScreenActionViewUtils.getChildViews(this);

        // Reads the fields as they stand now, so setTargetResId changes the built action only if
        // it is called before inflation finishes.
        action = new AdsRewardAction(
                this.targetResId,
                DynamicScreenActionViewUtils.getActions(childViews),
                DynamicScreenActionViewUtils.findFilter(childViews));
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }
}

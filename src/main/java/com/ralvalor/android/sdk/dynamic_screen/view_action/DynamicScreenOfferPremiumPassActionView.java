/*
 * Builds an OfferPremiumPassAction from XML. The action is made from a target view resource id
 * plus the nested actions and filter among the inflated children. Constructors read the id,
 * onFinishInflate creates the action, and getAction throws before that.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.OfferPremiumPassAction;

import java.util.List;

/**
 * Open a premium page offer.
 */
public class DynamicScreenOfferPremiumPassActionView extends ViewGroup implements DynamicScreenActionView {
    public static final String KEY_TARGET = "ds_target";

    private int targetResId;
    private OfferPremiumPassAction action;

    public DynamicScreenOfferPremiumPassActionView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public DynamicScreenOfferPremiumPassActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public DynamicScreenOfferPremiumPassActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The defStyleAttr argument goes to super but not to readAttributes, so the attribute
        // lookup always uses a default style of 0.
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // With both style arguments 0, values come from the XML attribute set and the theme, not
        // from a default style attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenOfferPremiumPassActionView, 0, 0);
        // The finally block recycles the TypedArray even if reading the resource id throws.
        try {
            targetResId = a.getResourceId(R.styleable.DynamicScreenOfferPremiumPassActionView_ds_target, 0);
        } finally {
            a.recycle();
        }
    }

    @Override
    public Action getAction() {
        // Reached until onFinishInflate has assigned the action.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate.");
        }
        return action;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Read after super.onFinishInflate, when all inflated children are attached.
        List<View> views = DynamicScreenActionViewUtils.getChildViews(this);
        action = new OfferPremiumPassAction(
                targetResId,
                DynamicScreenActionViewUtils.getActions(views),
                DynamicScreenActionViewUtils.findFilter(views)
        );
    }

    /**
     * Affects only an action built after this call.
     */
    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }
}

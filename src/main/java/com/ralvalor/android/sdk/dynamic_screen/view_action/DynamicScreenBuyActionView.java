/*
 * Turns an inflated XML element into a BuyAction. The constructors read three attributes: the
 * target resource id, the SKU string and the consume-directly flag. onFinishInflate bundles these
 * with the actions and the filter found among the child views. Because the action is built at that
 * moment, the setters matter only before it runs. getAction throws IllegalStateException until
 * then, and onLayout lays out nothing.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.BuyAction;

import java.util.List;

public class DynamicScreenBuyActionView extends ViewGroup implements DynamicScreenActionView {

    public final static String TARGET_KEY = DynamicScreenActionViewUtils.TARGET_KEY;

    /**
     * Matches the ds_buyActionSku attribute read in loadAttributes.
     */
    public final static String SKU_KEY = "ds_buyActionSku";

    /**
     * Matches the ds_buyActionConsumeDirectly attribute read in loadAttributes.
     */
    public final static String CONSUME_DIRECTLY_KEY = "ds_buyActionConsumeDirectly";

    private BuyAction action;

    private int targetResId;

    /**
     * Null when the layout leaves ds_buyActionSku unset, since TypedArray.getString returns null
     * for an absent attribute.
     */
    private String sku;

    /**
     * False both by this initializer and by the default passed to getBoolean when the attribute is
     * absent.
     */
    private boolean consumeDirectly = false;

    public DynamicScreenBuyActionView(Context context) {
        super(context);
        loadAttributes(context, null, 0);
    }

    public DynamicScreenBuyActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public DynamicScreenBuyActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr);
    }

    private void loadAttributes(Context context, AttributeSet attributeSet, int defStyle) {
        // defStyleRes is 0, so only the XML attributes and the defStyle theme attribute supply
        // values. The array is recycled after the three reads.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.DynamicScreenBuyActionView, defStyle, 0);

        // Resolves to 0 when ds_target is missing.
        targetResId = a.getResourceId(R.styleable.DynamicScreenBuyActionView_ds_target, 0);
        sku = a.getString(R.styleable.DynamicScreenBuyActionView_ds_buyActionSku);
        consumeDirectly = a.getBoolean(R.styleable.DynamicScreenBuyActionView_ds_buyActionConsumeDirectly, false);

        a.recycle();
    }

    @Override
    public Action getAction() {
        if (action == null) throw new IllegalStateException("getAction should be called after inflate");
        return action;
    }

    /**
     * Empty, so children are never positioned.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        List<View> childViews = DynamicScreenActionViewUtils.getChildViews(this);

        // Takes a snapshot of targetResId, sku and consumeDirectly as they are now. A setter
        // called after inflation does not reach this object.
        action = new BuyAction(
                this.targetResId,
                this.sku,
                this.consumeDirectly,
                DynamicScreenActionViewUtils.getActions(childViews),
                DynamicScreenActionViewUtils.findFilter(childViews));
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setConsumeDirectly(boolean consumeDirectly) {
        this.consumeDirectly = consumeDirectly;
    }
}

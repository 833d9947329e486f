/*
 * Builds an InjectBillingTextAction for a target view from the SKU, a default price text, a
 * default subscription period and a free-trial length in days. These values come from layout
 * attributes or setters. The constructors read the attributes, setters may override them, and
 * onFinishInflate packs the current values with the child views' actions and filter. The resulting
 * action is what getAction returns.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.InjectBillingTextAction;

import dallalia.Duration;
import rendaria.PeriodType;

import java.util.List;

/**
 * TargetProviding InjectBillingText Action view
 * @see InjectBillingTextAction
 */
public class DynamicScreenInjectBillingTextActionView extends ViewGroup
        implements DynamicScreenActionView {

    /**
     * Attribute name strings matching the ds_ attributes read in loadAttributes.
     */
    public static final String targetAttr = "ds_target";
    public static final String skuAttr = "ds_injectBillingTextSku";
    public static final String subscriptionFreeTrialPeriodAttr = "ds_injectBillingTextDefaultSubscriptionFreeTrialPeriod";

    public static final String subscriptionDurationAttr = "ds_injectBillingTextDefaultSubscriptionDuration";
    public static final String priceWithCurrencyAttr = "ds_injectBillingTextDefaultPriceWithCurrency";

    private int targetResId;
    private String sku;
    /**
     * Null until onFinishInflate runs, so getAction throws before then.
     */
    private InjectBillingTextAction action;
    private String defaultPriceWithCurrency;
    /**
     * Holds the result of PeriodType.fromDuration, not the raw text; null when nothing was given
     * or in edit mode.
     */
    private String subscriptionDuration;
    /**
     * Free-trial length in whole days, boxed so that null can mean not set; a null is passed to
     * the action as is.
     */
    private Integer subscriptionFreeTrialPeriod;

    //region Constructors

    public DynamicScreenInjectBillingTextActionView(Context context) {
        super(context);
        loadAttributes(context, null, 0);
    }

    public DynamicScreenInjectBillingTextActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public DynamicScreenInjectBillingTextActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr);
    }

    //endregion
    //region Public methods

    @Override
    public Action getAction() {
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    public void setDefaultPriceWithCurrency(String defaultPriceWithCurrency) {
        this.defaultPriceWithCurrency = defaultPriceWithCurrency;
    }

    /**
     * A null argument throws on startsWith. A value starting with the placeholder prefix leaves
     * the previous duration in place rather than clearing it.
     */
    public void setDefaultSubscriptionDuration(String defaultSubscriptionDuration) {
        // Template placeholders are ignored
        if (! defaultSubscriptionDuration.startsWith("{{ .IAPs.")) {
            this.subscriptionDuration = PeriodType.fromDuration(defaultSubscriptionDuration);
        }
    }

    /**
     * Any text not starting with the placeholder prefix goes through Duration.parseStrict and is
     * stored as its total number of days, the same form loadAttributes stores.
     */
    public void setDefaultSubscriptionFreeTrialPeriod(String defaultSubscriptionFreeTrialPeriod) {
        // Template placeholders are ignored
        if (! defaultSubscriptionFreeTrialPeriod.startsWith("{{ .IAPs.")) {
            this.subscriptionFreeTrialPeriod = Duration.parseStrict(defaultSubscriptionFreeTrialPeriod).totalDays();
        }
    }

    /**
     * Sets which SKU to inject
     */
    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }

    //endregion
    //region Protected and package methods

    @Override
    public void onFinishInflate() {
        // Reads the fields once; setter calls made after this do not change the built action.
        super.onFinishInflate();

        final List<View> childViews = DynamicScreenActionViewUtils.getChildViews(DynamicScreenInjectBillingTextActionView.this);
        action = new InjectBillingTextAction(
                targetResId,
                sku,
                defaultPriceWithCurrency,
                subscriptionDuration,
                subscriptionFreeTrialPeriod,
                DynamicScreenActionViewUtils.getActions(childViews),
                DynamicScreenActionViewUtils.findFilter(childViews));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to layout
    }

    //endregion
    //region Private methods

    private void loadAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        // Absent attributes yield null strings and a target of 0.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenInjectBillingTextActionView, defStyleAttr, 0);
        this.targetResId = a.getResourceId(R.styleable.DynamicScreenInjectBillingTextActionView_ds_target, 0);
        this.sku = a.getString(R.styleable.DynamicScreenInjectBillingTextActionView_ds_injectBillingTextSku);
        this.defaultPriceWithCurrency = a.getString(R.styleable.DynamicScreenInjectBillingTextActionView_ds_injectBillingTextDefaultPriceWithCurrency);

        // Duration and free trial are only parsed outside edit mode

        String subscriptionDuration = a.getString(R.styleable.DynamicScreenInjectBillingTextActionView_ds_injectBillingTextDefaultSubscriptionDuration);
        if ((subscriptionDuration != null) && !isInEditMode()) {
            // Converts the raw text here, so the field holds the same converted form as after
            // setDefaultSubscriptionDuration.
            this.subscriptionDuration = PeriodType.fromDuration(subscriptionDuration);
        } else {
            this.subscriptionDuration = null;
        }

        String subscriptionFreeTrialPeriod = a.getString(R.styleable.DynamicScreenInjectBillingTextActionView_ds_injectBillingTextDefaultSubscriptionFreeTrialPeriod);
        if (subscriptionFreeTrialPeriod != null && !isInEditMode()) {
            // totalDays reduces the parsed duration to a day count, which is the unit the action
            // receives.
            this.subscriptionFreeTrialPeriod = Duration.parseStrict(subscriptionFreeTrialPeriod).totalDays();
        } else {
            this.subscriptionFreeTrialPeriod = null;
        }
        // Recycled only after the last read from the array.
        a.recycle();
    }

    //endregion
}

/*
 * Turns billing details held by the BillingManager into the InApp and SubscriptionInApp models
 * that the dynamic screen shows. getInApp looks a SKU up as a subscription first and as a managed
 * product second, then converts whichever it finds. Conversion reads the details again from the
 * billing manager by SKU. queryInApp only asks the billing manager to load details and reports
 * whether that worked; the loaded lists are not handed on, and values are read afterwards through
 * getInApp. Subscription durations are mapped both to a localized label from string resources and
 * to a SubscriptionInApp.Period.
 */
package com.ralvalor.sdk.appkits.helper.dynamicscreen;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.main.InApp;
import com.ralvalor.android.sdk.dynamic_screen.main.SubscriptionInApp;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.basekit.log.Log;
import com.ralvalor.sdk.billingkit.BillingManager;
import com.ralvalor.sdk.billingkit.ManagedProductDetails;
import com.ralvalor.sdk.billingkit.SubscriptionDetails;

import java.util.List;

/**
 * Declared with the fully qualified name of the interface it implements because both types share
 * the simple name InAppProvider.
 */
public class InAppProvider implements com.ralvalor.android.sdk.dynamic_screen.main.InAppProvider {

    @NonNull
    private static final String TAG = "InAppProvider";

    @NonNull
    private final Context context;
    @NonNull
    private final BillingManager billingManager;

    public InAppProvider(@NonNull Context context, @NonNull BillingManager billingManager) {
        Precondition.checkNotNull(context);
        Precondition.checkNotNull(billingManager);
        // Only the application context is kept, so a provider built from an activity holds no
        // reference to that activity; it is used just to read string resources.
        this.context = context.getApplicationContext();
        this.billingManager = billingManager;
    }

    @Override
    @Nullable
    public InApp getInApp(@NonNull String sku) {
        // Subscriptions are checked before managed products, so a SKU the billing manager reports
        // as both becomes a SubscriptionInApp; a SKU found as neither returns null.
        SubscriptionDetails subscriptionDetails = this.billingManager.getSubscriptionDetails(sku);
        if (subscriptionDetails != null) {
            return this.toSubscriptionInApp(subscriptionDetails);
        } else {
            ManagedProductDetails productDetails = this.billingManager.getManagedProductDetails(sku);
            return productDetails != null ? this.toInApp(productDetails) : null;
        }
    }

    @Override
    public void queryInApp(@NonNull List<String> productSkus, @NonNull final QueryInAppCallback callback) {
        // The detail lists from the billing manager are dropped; the callback only learns whether
        // the query succeeded, and values are read afterwards through getInApp.
        this.billingManager.queryDetails(productSkus, new BillingManager.DetailsCallback() {
            @Override
            public void onSucceeded(@NonNull List<ManagedProductDetails> list, @NonNull List<SubscriptionDetails> list1) {
                callback.onSucceeded();
            }

            @Override
            public void onFailed() {
                callback.onFailed();
            }
        });
    }

    @Nullable
    private InApp toInApp(@NonNull ManagedProductDetails productDetails) {
        // Details are fetched again by SKU instead of using the argument, so a null lookup here
        // yields null even though getInApp has just found the product.
        ManagedProductDetails details = this.billingManager.getManagedProductDetails(productDetails.getSku());
        if (details == null) {
            return null;
        } else {
            return new InApp(details.getSku(),
                    details.getCurrencyCode(),
                    details.getPrice(),
                    details.getPriceAndCurrency());
        }
    }

    @Nullable
    private InApp toSubscriptionInApp(@NonNull SubscriptionDetails subscriptionDetails) {
        // A subscription whose duration has no label is logged and returned as null rather than
        // shown without a period.
        final String periodLabel = getPeriodLabel(subscriptionDetails);
        if (periodLabel == null) {
            Log.e(TAG, "No period to display could be extracted for subscription " +
                    subscriptionDetails);
            return null;
        }
        // Price fields come from this fresh lookup, while the period and its label come from the
        // argument passed in.
        SubscriptionDetails details = this.billingManager.getSubscriptionDetails(subscriptionDetails.getSku());
        if (details == null) {
            return null;
        } else {
            final SubscriptionInApp.Period period;
            // Each of the five durations that getPeriodLabel gives a label for maps to the Period
            // of the same name; any other value throws IllegalStateException.
            switch (subscriptionDetails.computeSubscriptionDuration()) {
                case WEEKLY:
                    period = SubscriptionInApp.Period.WEEKLY;
                    break;
                case MONTHLY:
                    period = SubscriptionInApp.Period.MONTHLY;
                    break;
                case QUARTERLY:
                    period = SubscriptionInApp.Period.QUARTERLY;
                    break;
                case HALF_YEARLY:
                    period = SubscriptionInApp.Period.HALF_YEARLY;
                    break;
                case YEARLY:
                    period = SubscriptionInApp.Period.YEARLY;
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + subscriptionDetails.computeSubscriptionDuration());
            }
            return new SubscriptionInApp(details.getSku(),
                    details.getCurrencyCode(),
                    details.getPrice(),
                    details.getPriceAndCurrency(),
                    details.getFreeTrial(),
                    period,
                    periodLabel);
        }
    }

    @Nullable
    private String getPeriodLabel(@NonNull SubscriptionDetails details) {
        // Maps the duration to a localized string; for example a MONTHLY subscription gets the
        // monthly string resource, and any other duration gives null, which makes
        // toSubscriptionInApp return null.
        switch (details.computeSubscriptionDuration()) {
            case WEEKLY:
                return this.context.getString(R.string.dynamic_screen_helper_subscription_length_weekly);
            case MONTHLY:
                return this.context.getString(R.string.dynamic_screen_helper_subscription_length_monthly);
            case QUARTERLY:
                return this.context.getString(R.string.dynamic_screen_helper_subscription_length_quaterly);
            case HALF_YEARLY:
                return this.context.getString(R.string.dynamic_screen_helper_subscription_length_half_yearly);
            case YEARLY:
                return this.context.getString(R.string.dynamic_screen_helper_subscription_length_yearly);
            default:
                return null;
        }
    }
}

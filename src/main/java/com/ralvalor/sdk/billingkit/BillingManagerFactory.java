/*
 * Builds a GmsBillingManager wired to a new PlayBillingManager that uses the stored application
 * context.
 */
package com.ralvalor.sdk.billingkit;

import android.content.Context;

import androidx.annotation.NonNull;

class BillingManagerFactory {
    private final Context context;

    /**
     * Instantiates a new BillingManagerFactory.
     *
     * @param context the {@link Context}
     */
    public BillingManagerFactory(@NonNull Context context) {
        // Keeps the application context instead of the caller's context, so this factory never
        // holds a reference to an activity.
        this.context = context.getApplicationContext();
    }

    @NonNull
    public GmsBillingManager create() {
        PlayBillingManager billingClient = new PlayBillingManager(context);
        return new GmsBillingManager(billingClient);
    }
}

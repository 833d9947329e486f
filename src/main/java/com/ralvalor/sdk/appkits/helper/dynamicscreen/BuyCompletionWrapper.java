/*
 * Wraps a buy completion for a non-consumable SKU so that a failure passes straight through, while
 * a success is handed to PurchaseVerifier together with the delegate's billing and account
 * managers and the original completion. Only BillingDelegateImpl.handleBuy creates it.
 */
package com.ralvalor.sdk.appkits.helper.dynamicscreen;

import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate;

import galleza.PurchaseVerifier;

/**
 * Verifies the purchase of the given <code>sku</code> when the buy succeeded, before completing.
 */
public final class BuyCompletionWrapper implements BillingDelegate.BuyCompletion {

    public final BillingDelegateImpl delegate;
    public final String sku;
    public final BillingDelegate.BuyCompletion completion;

    public BuyCompletionWrapper(BillingDelegateImpl delegate,
                                String sku,
                                BillingDelegate.BuyCompletion completion) {
        this.delegate = delegate;
        this.sku = sku;
        this.completion = completion;
    }

    @Override
    public void failed() {
        // Failures skip verification and reach the caller's completion unchanged.
        completion.failed();
    }

    @Override
    public void succeeded() {
        // The original completion is passed on, so after a successful buy the caller hears the
        // outcome only through the verifier.
        PurchaseVerifier.INSTANCE.verifyPurchase(delegate.manager,
                                                 delegate.accountManager,
                                                 sku,
                                                 completion);
    }
}

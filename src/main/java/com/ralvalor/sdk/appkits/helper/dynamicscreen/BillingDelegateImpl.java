/*
 * Adapts a BillingManager to the dynamic screen's BillingDelegate contract: it translates
 * initialization states, forwards purchases to a PurchaseFlow and answers premium-pass offers
 * through a listener. The listener list and the BillingManagerListener are created by the caller,
 * DynamicScreenHelper.createBillingDelegate, and that BillingManagerListener walks the same list,
 * so both share one set of subscribers. The BillingManagerListener is attached to the manager only
 * while the list is non-empty. For non-consumable products, a successful buy goes through a
 * BuyCompletionWrapper, which verifies the purchase before the caller's completion is reached.
 */
package com.ralvalor.sdk.appkits.helper.dynamicscreen;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate;
import com.ralvalor.sdk.accountkit.AccountManager;
import com.ralvalor.sdk.billingkit.BillingManager;

import java.util.List;

/**
 * Implementation of a {@link BillingDelegate}.
 */
public final class BillingDelegateImpl implements BillingDelegate {

    /**
     * Also read by BuyCompletionWrapper, which hands it to the purchase verifier.
     */
    public final BillingManager manager;
    public final AccountManager accountManager;
    public final DynamicScreenHelper.PurchaseResultListener resultListener;
    public final DynamicScreenHelper.PremiumPassOfferListener premiumPassListener;
    /**
     * The same list that billingListener iterates on initialization changes, so adding or removing
     * here changes who it notifies.
     */
    public final List<Listener> listeners;
    /**
     * Attached to manager only while listeners is non-empty.
     */
    public final BillingManager.BillingManagerListener billingListener;

    public BillingDelegateImpl(BillingManager billingManager,
                               AccountManager accountManager,
                               DynamicScreenHelper.PurchaseResultListener purchaseResultListener,
                               DynamicScreenHelper.PremiumPassOfferListener premiumPassListener,
                               List<Listener> listeners,
                               BillingManager.BillingManagerListener billingListener) {
        this.manager = billingManager;
        this.accountManager = accountManager;
        resultListener = purchaseResultListener;
        this.premiumPassListener = premiumPassListener;
        this.listeners = listeners;
        this.billingListener = billingListener;
    }

    @NonNull
    @Override
    public Initialization getInitialization() {
        // Maps the manager's state one-to-one; any state other than the three handled ones throws
        // rather than being reported.
        switch (manager.getInitialization()) {
            case IDLE:
                return Initialization.IDLE;
            case INITIALIZING:
                return Initialization.INITIALIZING;
            case INITIALIZED_SUCCEEDED:
                return Initialization.INITIALIZED;
            default:
                throw new IllegalStateException(
                        "Unknown initialization state: " + manager.getInitialization());
        }
    }

    @Override
    public void addListener(@NonNull Listener listener) {
        if (listeners.contains(listener)) {
            return;
        }

        // Emptiness is checked before the add so that only the first subscriber registers
        // billingListener with the manager, once.
        if (listeners.isEmpty()) {
            manager.addBillingManagerListener(billingListener);
        }

        listeners.add(listener);
    }

    @Override
    public void removeListener(@NonNull Listener listener) {
        listeners.remove(listener);

        // Unregisters when the list becomes empty; this also runs when the removed listener was
        // unknown and the list was already empty.
        if (listeners.isEmpty()) {
            manager.removeBillingManagerListener(billingListener);
        }
    }

    @Override
    public void handleBuy(Activity activity,
                          String sku,
                          boolean consumable,
                          BuyCompletion completion) {
        BuyCompletion wrapperCompletion;
        // Consumable purchases complete directly, while non-consumables are wrapped so a success
        // is verified first.
        if (consumable) {
            wrapperCompletion = completion;
        } else {
            wrapperCompletion = new BuyCompletionWrapper(this, sku, completion);
        }
        new PurchaseFlow(manager, sku, consumable, resultListener, wrapperCompletion).purchase(
                activity);
    }

    @Override
    public void handleOfferPremiumPass(@NonNull OfferPremiumPassCompletion completion) {
        premiumPassListener.onOfferPremiumPass();
        // Completes right after notifying the listener, without waiting for anything the listener
        // starts.
        completion.completed();
    }
}

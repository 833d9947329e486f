/*
 * Buys one SKU through the BillingManager and reports the outcome to a BuyCompletion, consuming
 * the purchase first when it is marked consumable. purchase registers a PurchaseObserver and
 * launches the billing flow from the given activity. The observer acts on the first completion
 * report only: a failed or non-consumable purchase is reported at once. A successful consumable
 * purchase is looked up among the purchased products and consumed, and the consume result goes to
 * both the PurchaseResultListener and the completion. After reporting, the listener is removed
 * through a task posted to the main thread.
 */
package com.ralvalor.sdk.appkits.helper.dynamicscreen;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.billingkit.BillingManager;
import com.ralvalor.sdk.billingkit.PurchasedProduct;

import java.util.Iterator;
import java.util.List;

public final class PurchaseFlow {
    private final boolean consumable;
    @NonNull
    private final BillingDelegate.BuyCompletion completion;
    @NonNull
    private final String sku;
    @NonNull
    private final DynamicScreenHelper.PurchaseResultListener resultHandler;
    @NonNull
    private final BillingManager billingManager;
    @NonNull
    private final BillingManager.PurchaseListener purchaseListener;
    /**
     * Main-looper handler used to run RemoveListenerTask after the listener callback returns.
     */
    @NonNull
    private final Handler mainHandler;

    public PurchaseFlow(@NonNull BillingManager billingManager,
                        @NonNull String sku, boolean consumable,
                        @NonNull DynamicScreenHelper.PurchaseResultListener listener,
                        @NonNull BillingDelegate.BuyCompletion completion) {
        Precondition.checkNotNull(billingManager);
        Precondition.checkNotNull(sku);
        Precondition.checkNotNull(listener);
        Precondition.checkNotNull(completion);
        this.billingManager = billingManager;
        this.sku = sku;
        this.consumable = consumable;
        this.completion = completion;
        this.resultHandler = listener;
        this.purchaseListener = createPurchaseListener();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @NonNull
    private BillingManager.PurchaseListener createPurchaseListener() {
        return new PurchaseObserver();
    }

    public void purchase(@NonNull Activity activity) {
        // The listener is registered before the purchase is launched so that the completion report
        // reaches it.
        this.billingManager.addPurchaseListener(this.purchaseListener);
        this.billingManager.purchaseProduct(activity, this.sku);
    }

    private final class PurchaseObserver implements BillingManager.PurchaseListener {

        /**
         * The billing manager reports a purchase once per transaction validator, before the
         * deferred removal of this listener runs: only the first report counts.
         */
        private boolean completed;

        private PurchaseObserver() {
        }

        @Override
        public void onPurchasedProductsChanged(@NonNull List<PurchasedProduct> purchasedProducts) {
            // Nothing to do here
        }

        @Override
        public void onPurchaseCompleted(boolean succeeded) {
            // The flag is set before any work, so a report that arrives while consumption is
            // running is ignored as well.
            if (completed) {
                return;
            }
            completed = true;
            // Only a successful consumable purchase is consumed; failures and non-consumables skip
            // the PurchaseResultListener and go straight to the completion.
            if (succeeded && PurchaseFlow.this.consumable) {
                PurchasedProduct purchasedProduct = this.findPurchasedProduct(PurchaseFlow.this.sku);
                PurchaseFlow.this.billingManager.consume(purchasedProduct.getPurchaseToken(), new ConsumeListener(this));
            } else {
                this.notifyResult(succeeded);
            }
        }

        private void notifyResult(boolean succeeded) {
            if (succeeded) {
                PurchaseFlow.this.completion.succeeded();
            } else {
                PurchaseFlow.this.completion.failed();
            }
            // The purchase listener is removed later because this
            // method may be called within the listener itself
            PurchaseFlow.this.mainHandler.post(new PurchaseObserver.RemoveListenerTask(this));
        }

        @NonNull
        private PurchasedProduct findPurchasedProduct(String sku) {
            PurchasedProduct purchasedProduct = null;
            // Linear search over the purchased products; the first entry whose SKU matches is
            // used.
            Iterator<PurchasedProduct> iterator = PurchaseFlow.this.billingManager.getPurchasedProducts().iterator();
            while(iterator.hasNext()) {
                PurchasedProduct current = iterator.next();
                if (current.getSku().equals(sku)) {
                    purchasedProduct = current;
                    break;
                }
            }
            if (purchasedProduct == null) {
                // Throws when the SKU is not among the purchased products; the exception leaves
                // onPurchaseCompleted with completed already true, so later reports are ignored
                // too.
                throw new IllegalStateException("Not purchased product found for this SKu: " + sku);
            }
            return purchasedProduct;
        }

        private final class ConsumeListener implements BillingManager.ConsumeCallback {
            private final PurchaseObserver observer;
            public ConsumeListener(PurchaseObserver observer) {
                this.observer = observer;
            }

            @Override
            public void onConsumed(boolean success, String purchaseToken) {
                // The result listener hears the consume result before the completion is notified;
                // success here means the consume step succeeded, not just the purchase.
                PurchaseFlow.this.resultHandler.onResult(PurchaseFlow.this.sku, success);
                observer.notifyResult(success);
            }
        }

        private final class RemoveListenerTask implements Runnable {
            private final PurchaseObserver observer;

            public RemoveListenerTask(PurchaseObserver observer) {
                this.observer = observer;
            }

            @Override
            public void run() {
                // Removes the flow's single observer instance, the same one added in purchase.
                PurchaseFlow.this.billingManager.removePurchaseListener(PurchaseFlow.this.purchaseListener);
            }
        }
    }
}

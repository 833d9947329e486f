// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing 7.x, the ProductDetails
// generation): the app's connection to the store's billing service, here PlayStoreStandIn. Only the members
// the billing kit calls. As in the library, every answer reaches its listener later, on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public final class BillingClient {
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Only PlayStoreStandIn's availability is checked; no service is bound, and
     * onBillingServiceDisconnected is never called by this stub.
     */
    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            int code = PlayStoreStandIn.isAvailable() ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE;
            ready = code == BillingResponseCode.OK;
            listener.onBillingSetupFinished(new BillingResult(code));
        });
    }

    /**
     * Only clears the flag. Listeners already posted still run, and they answer
     * SERVICE_DISCONNECTED once they see ready false.
     */
    public void endConnection() {
        ready = false;
    }

    /**
     * Opens the store's purchase screen: the answer tells whether it opened; how it ended reaches the
     * PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        int code = PlayStoreStandIn.openPurchaseFlow(params);
        if (code == BillingResponseCode.OK) {
            String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
            mainHandler.post(() -> {
                List<Purchase> purchases = PlayStoreStandIn.endPurchaseFlow(productId);
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(purchases == null
                        ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK), purchases);
            });
        }
        return new BillingResult(code);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(
                result(ready ? PlayStoreStandIn.acknowledge(params.purchaseToken) : BillingResponseCode.OK)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        mainHandler.post(() -> listener.onConsumeResponse(
                result(ready ? PlayStoreStandIn.consume(params.purchaseToken) : BillingResponseCode.OK), params.purchaseToken));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        mainHandler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK),
                ready ? PlayStoreStandIn.productDetails(params.productList) : new ArrayList<>()));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK),
                ready ? PlayStoreStandIn.purchases(params.productType) : new ArrayList<>()));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        mainHandler.post(() -> listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK),
                ready ? PlayStoreStandIn.history(params.productType) : null));
    }

    /** The store's answer code, or SERVICE_DISCONNECTED when this client is not connected. */
    private BillingResult result(int storeCode) {
        return new BillingResult(ready ? storeCode : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        /**
         * The context is ignored here, unlike the library's builder, which keeps it and whose
         * build() refuses a null one.
         */
        private Builder(Context context) {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(listener);
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /**
     * Only a subset of the library's response codes, with the library's values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }
}

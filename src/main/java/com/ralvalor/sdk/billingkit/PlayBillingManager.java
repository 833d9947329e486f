/*
 * Wraps a Play Billing client behind a connection flag and a single listener. initBillingClient
 * must run first: it builds the client with this object's purchases listener and pending purchases
 * enabled, and each flow, query, acknowledge, consume and connect call throws
 * IllegalStateException until it has. runWhenConnected runs a task at once while the connected
 * flag is set; otherwise it starts a connection and runs the task only after setup returns OK, and
 * a failed setup goes to the BillingListener instead. Purchase updates from the client reach the
 * listener set through setListener and are dropped while none is set.
 */
package com.ralvalor.sdk.billingkit;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ralvalor.sdk.billingkit.internal.Precondition;

import java.util.List;

/**
 * The billing manager class, used in order to perform billing operations.
 */
class PlayBillingManager {

    private final Context appContext;
    /**
     * Null until initBillingClient, and null again after disconnect ends a ready connection;
     * ensureClientSet guards the calls that use it.
     */
    private BillingClient billingClient;
    /**
     * Built once in the constructor, so every client created by initBillingClient reports to the
     * same forwarding listener.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Read on each callback, so a listener set after connecting still receives later results.
     */
    private BillingListener listener;
    /**
     * Set true only by a setup that returns OK or by setConnected; a service disconnect clears it
     * so the next runWhenConnected starts a new connection.
     */
    private boolean connected;

    public PlayBillingManager(Context context) {
        Precondition.checkNotNull(context);
        // Keeping the application context rather than the given one avoids holding an Activity for
        // the life of this manager.
        this.appContext = context.getApplicationContext();
        this.purchasesUpdatedListener = createPurchasesUpdatedListener();
        this.connected = false;
    }

    private void ensureClientSet() {
        if (billingClient == null) {
            throw new IllegalStateException("You should set up PlayBillingManager before calling this method");
        }
    }

    private PurchasesUpdatedListener createPurchasesUpdatedListener() {
        return new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // Updates that arrive while no listener is set are neither stored nor replayed
                // later.
                if (listener == null) {
                    return;
                }
                listener.onPurchasesResult(billingResult.getResponseCode(), purchases);
            }
        };
    }

    private void connect(Runnable callback) {
        ensureClientSet();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // If we could connect properly
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // This flag lets runWhenConnected skip startConnection on later calls.
                    connected = true;
                    // If runnable has been provided, run it
                    if (callback != null) {
                        callback.run();
                    }
                } else if (listener != null) {
                    // If the listener has been provided
                    listener.onSetupFailed();
                }

            }

            // Only the flag is cleared here; no new connection starts until runWhenConnected is
            // called again.
            @Override
            public void onBillingServiceDisconnected() {
                // Disconnect, a call to startConnection will be needed here
                connected = false;
            }
        });
    }

    /**
     * Receives whether the consume call returned OK, together with the token the client reports.
     */
    public interface ConsumeCallback {
        void onConsumed(boolean success, String token);
    }

    public interface BillingListener {
        /**
         * If the billing setup fails.
         */
        void onSetupFailed();

        /**
         * Returns the result of the latest purchase action.
         *
         * @param responseCode code returned by the billing results.
         * @param purchases    the list of {@link Purchase} returned.
         */
        void onPurchasesResult(@BillingClient.BillingResponseCode int responseCode, List<Purchase> purchases);

    }

    /**
     * Returns the client's BillingResult straight away; the purchase outcome itself arrives later
     * through the BillingListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams flowParams) {
        ensureClientSet();

        return billingClient.launchBillingFlow(activity, flowParams);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener
            listener) {
        ensureClientSet();
        billingClient.acknowledgePurchase(params, listener);
    }

    public void queryProductDetails(QueryProductDetailsParams queryProductDetailsParams, ProductDetailsResponseListener listener) {
        ensureClientSet();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
    }

    public void queryPurchaseHistory(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        ensureClientSet();
        billingClient.queryPurchaseHistoryAsync(params, listener);
    }

    public void queryPurchases(QueryPurchasesParams params, PurchasesResponseListener listener) {
        ensureClientSet();
        billingClient.queryPurchasesAsync(params, listener);
    }

    public void setListener(BillingListener listener) {
        this.listener = listener;
    }

    /**
     * When already connected the task runs on the calling thread; otherwise it runs inside the
     * setup callback and is not run at all if setup fails.
     */
    public void runWhenConnected(Runnable runnable) {
        if (connected) {
            runnable.run();
            return;
        }
        connect(runnable);
    }

    /**
     * The callback must be non-null, since the consume response calls it unconditionally.
     */
    public void consume(String token, final ConsumeCallback callback) {
        ensureClientSet();
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(token)
                .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                callback.onConsumed(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK, purchaseToken);
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Ends the connection to the billing service, if it is ready.
     */
    public void disconnect() {
        // The client is released only when it reports ready; ending the connection and clearing
        // the field make later operations throw until initBillingClient runs again.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Initialize the billing manager
     */
    public void initBillingClient() {
        // enablePendingPurchases lets purchases that are still pending be delivered to the
        // purchases listener.
        billingClient = BillingClient.newBuilder(appContext)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Static accessor for the private listener field.
     */
    public static BillingListener getListener(PlayBillingManager playBillingManager) {
        return playBillingManager.listener;
    }

    /**
     * Overwrites the connection flag and returns the value passed in, so setConnected(m, true)
     * yields true whatever the previous state was.
     */
    public static boolean setConnected(PlayBillingManager playBillingManager, boolean connected) {
        playBillingManager.connected = connected;
        return connected;
    }
}

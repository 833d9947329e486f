package com.ralvalor.sdk.billingkit;

import android.app.Activity;

import java.util.List;

/**
 * Provides APIs for in-app billing.
 * <p>
 * Offers methods to initialize the billing service, query product details,
 * make purchases, consume products, and retrieve purchase histories.
 */
public interface BillingManager {

    /** Initialization status of the {@link BillingManager}. */
    enum Initialization {
        /** Initialization not started. */
        IDLE,
        /** Initialization ongoing. */
        INITIALIZING,
        /** Initialization succeeded. */
        INITIALIZED_SUCCEEDED
    }

    /** {@link BillingManager} listener to receive initialization status changes. */
    interface BillingManagerListener {
        /** Initialization state changed. */
        void onInitializationStatusChanged();

        /** Called when a billing transaction is returned. */
        void onBillingTransactionReceived(
            String sku,
            boolean autoRenewable,
            String purchaseToken,
            boolean verified,
            boolean transacting
        );

        /** Internal {@link BillingManager} error. */
        void onInternalError(Throwable throwable);
    }

    /** Listener to receive purchase results and purchased products changes. */
    interface PurchaseListener {
        /** The purchase details of the client. */
        void onPurchasedProductsChanged(List<PurchasedProduct> purchasedProducts);

        /** The details of the purchase result. */
        void onPurchaseCompleted(boolean succeeded);
    }

    /** The preferred way to receive product details. */
    interface DetailsCallback {
        /**
         * Receives the managed product and subscription details found for the queried SKUs,
         * already converted from store details.
         */
        void onSucceeded(List<ManagedProductDetails> managedProductDetailsList, List<SubscriptionDetails> subscriptionDetailsList);
        /**
         * In the implementation this is called when at least one queried SKU is missing from both
         * returned lists, so a partial answer is treated as a failure.
         */
        void onFailed();
    }

    /** The preferred way to receive a response of a consumption request. */
    interface ConsumeCallback {
        /** Called with the consumption result and the consumed purchase token. */
        void onConsumed(boolean success, String purchaseToken);
    }

    // Initialization status changes are transmitted through the listener.

    /**
     * Initialize the billing service.
     * <p>
     * Could be called several times, but operations are performed only the first time.
     */
    void initialize();

    /**
     * Get the initialization status of the {@link BillingManager}.
     *
     * @return the initialization status of the {@link BillingManager}.
     */
    Initialization getInitialization();

    /**
     * Query product details of the given SKUs.
     *
     * @param skus SKUs whose details must be queried.
     */
    void queryDetails(List<String> skus, DetailsCallback callback);

    /**
     * Retrieve the details of a managed product from its SKU.
     *
     * @param sku SKU of the product.
     * @return the product details corresponding to the SKU, null if no matching details.
     */
    ManagedProductDetails getManagedProductDetails(String sku);

    /**
     * Retrieve a list with all managed products details.
     *
     * @return a list with all managed products details.
     */
    List<ManagedProductDetails> getManagedProductDetailsList();

    /**
     * Retrieve the details of a subscription product from its SKU.
     *
     * @param sku SKU of the product.
     * @return the product details corresponding to the SKU, null if no matching details.
     */
    SubscriptionDetails getSubscriptionDetails(String sku);

    /**
     * Retrieve a list with all subscriptions details.
     *
     * @return a list with all subscriptions details.
     */
    List<SubscriptionDetails> getSubscriptionDetailsList();

    /**
     * Purchase a given product.
     *
     * @param activity Activity instance that launches the purchase billing flow
     * @param sku      SKU of the product that will be purchased.
     */
    void purchaseProduct(Activity activity, String sku);

    /**
     * The list of owned product must be used to restore the
     * user purchases and do an initial allocation of every purchased products.
     *
     * @return products that are already purchased.
     */
    List<PurchasedProduct> getPurchasedProducts();

    /**
     * Consume a purchased product identified by its purchase token.
     * <p>
     * The list of purchased and verified products can be modified after this call.
     *
     * @param purchaseToken Purchase token of the product that will be consumed.
     * @param callback consumption's response listener.
     */
    void consume(String purchaseToken, ConsumeCallback callback);

    /**
     * Tells if the user already had a free trial on a subscription.
     */
    boolean alreadyHasOnceFreeTrial();

    /**
     * Listener for initialization status changes, received transactions and internal errors.
     * Adding the same instance twice registers it only once.
     */
    void addBillingManagerListener(BillingManagerListener initializationResult);
    /**
     * Removing a listener that was never added has no effect.
     */
    void removeBillingManagerListener(BillingManagerListener initializationResult);

    /**
     * Listener for purchase results and changes to the purchased products. Adding the same
     * instance twice registers it only once.
     */
    void addPurchaseListener(PurchaseListener onPurchased);
    /**
     * Removing a listener that was never added has no effect.
     */
    void removePurchaseListener(PurchaseListener onPurchased);
}

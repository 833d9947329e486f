/*
 * Declares what each store back end must provide to BillingModule: initialization, launching a
 * purchase, asynchronous queries for purchases, subscription history and product details,
 * consuming tokens, and listener registration. The two transactionsFrom methods turn raw store
 * purchases, or locally verified records, into Transaction objects for the managed product
 * identifiers. Asynchronous results come back through the nested callback interfaces passed to
 * each query. Purchase outcomes and internal errors go to the listeners registered with the
 * add/remove methods.
 */
package com.ralvalor.sdk.billingkit;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.billingkit.internal.StorePurchase;
import com.ralvalor.sdk.billingkit.internal.Transaction;

import java.util.Collection;
import java.util.List;

/**
 * Billing manager representation.
 * Should implement all the manager functionalities
 */
public interface StoreBillingManager {
    /**
     * Initialize the store billing manager.
     */
    void initialize();

    /**
     * Launch the purchase flow for selected product identifier (sku).
     *
     * @param activity The activity to launch purchase on.
     * @param productType The type of product which has to be query.
     * @param productId The sku to purchase.
     */
    void purchaseProduct(@NonNull Activity activity, @NonNull ProductType productType, @NonNull String productId);


    /**
     * Query asynchronously the store to get the purchases.
     *
     * @param callback Callback to get the results.
     */
    void queryStorePurchases(@NonNull QueryStorePurchasesCallback callback);

    /**
     * Query asynchronously the store to get the subscription purchase history.
     *
     * @param callback Callback to get the results.
     */
    void querySubscriptionPurchaseHistory(@NonNull QueryPurchaseHistoryCallback callback);

    /**
     * Test the transaction, and try to return the associated {@link Transaction}s.
     *
     * @param productIdentifiers List of all the product identifiers which are managed.
     * @param purchases All the purchases.
     *
     * @return The list of {@link Transaction}s associated to the product identifiers
     */
    @NonNull
    List<Transaction> transactionsFromPurchases(@NonNull List<String> productIdentifiers, @NonNull Collection<StorePurchase> purchases);

    /**
     * Test the transaction, and try to return the associated {@link Transaction}s.
     *
     * @param productIdentifiers List of all the product identifiers which are managed.
     * @param transactions All the verified transactions.
     *
     * @return The list of {@link Transaction}s associated to the product identifiers
     */
    @NonNull
    List<Transaction> transactionsFromVerifiedTransactions(@NonNull List<String> productIdentifiers,
                                                        @NonNull Collection<VerifiedTransactionRepository.VerifiedTransaction> transactions);

    /**
     * Consume the purchase associated to the given token.
     *
     * @param token Token to consume.
     * @param callback Callback notified once the consumption is done.
     */
    void consume(@NonNull String token, @NonNull ConsumeCallback callback);

    /**
     * Query product details from their id (sku).
     *
     * @param managedProductIds List of product identifiers which are managed managed products type
     * @param subscriptionIds List of product identifiers which are subscription.
     * @param callback Callback to get query result.
     */
    void queryStoreProductDetails(@NonNull List<String> managedProductIds,
                                  @NonNull List<String> subscriptionIds,
                                  @NonNull QueryStoreProductDetailsCallback callback);

    /**
     * Register a listener for {@link PurchaseListener}.
     * @param purchaseListener listener to be added.
     */
    void addPurchaseListener(@NonNull PurchaseListener purchaseListener);

    /**
     * Unregister a {@link PurchaseListener}.
     * @param purchaseListener listener to be removed.
     */
    void removePurchaseListener(@NonNull PurchaseListener purchaseListener);

    /**
     * Add a listener to handle internal events.
     * @param listener Listener to be added.
     */
    void addStoreBillingListener(@NonNull Listener listener);

    /**
     * Remove a listener which is handling internal events.
     * @param listener Listener to be removed.
     */
    void removeStoreBillingListener(@NonNull Listener listener);

    /**
     * Returns managed products and subscriptions in separate lists, matching the two id lists
     * given to queryStoreProductDetails.
     */
    interface QueryStoreProductDetailsCallback {

        /**
         * Called when the response of query store product details is retrieved.
         * @param managedProducts List of managed product details.
         * @param subscriptions List of subscription product details.
         */
        void onStoreProductDetailsRetrieved(@NonNull List<StoreProductDetails> managedProducts,
                                           @NonNull List<StoreProductDetails> subscriptions);

    }

    /**
     * Callback to notify on purchases response.
     */
    interface QueryStorePurchasesCallback {
        /**
         * Called when the response of purchase product is retrieved.
         *
         * @param purchases List of all the purchased products.
         * @param productIdentifiers List of all identifiers (sku).
         */
        void onStorePurchasesResponse(@NonNull List<StorePurchase> purchases, @NonNull List<String> productIdentifiers);
    }

    /**
     * Callback to notify on purchases history response.
     */
    interface QueryPurchaseHistoryCallback {
        /**
         * Called when the response of purchase history query is retrieved.
         *
         * @param productIdentifiers List of all the product identifiers (sku).
         */
        void onPurchaseHistoryResponse(@NonNull List<String> productIdentifiers);
    }

    /**
     * Receives throwables that the store implementation reports to listeners registered through
     * addStoreBillingListener.
     */
    interface Listener {
        void onInternalError(@NonNull Throwable throwable);
    }

    /**
     * result tells whether consumption succeeded, and token identifies which consume request
     * finished.
     */
    interface ConsumeCallback {
        void onConsumed(boolean result, @NonNull String token);
    }

    /**
     * purchaseProduct returns nothing, so purchase results reach callers only through listeners
     * registered here.
     */
    interface PurchaseListener {
        /**
         * Method called when a purchase is completed.
         *
         * @param purchases List of {@link StorePurchase} which have been purchased.
         */
        void onPurchaseCompleted(@NonNull List<StorePurchase> purchases);

        /**
         * Method called when purchase of a product failed.
         */
        void onPurchaseFailed();
    }

    /**
     * Tells purchaseProduct which of the store's two product categories the sku belongs to.
     */
    enum ProductType {
        MANAGED_PRODUCT,SUBSCRIPTION
    }
}

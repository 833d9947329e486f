/*
 * Connects the SDK's StoreBillingManager interface to a PlayBillingManager wrapper around the
 * Google Play Billing Library. Most public queries are deferred with runWhenConnected, turned into
 * Play query params, and answered through Play response listeners. Each listener reposts its work
 * onto the main looper through mainHandler, so conversion, SDK callbacks and listener-list
 * iteration run on the main thread. Purchase results are acknowledged when still unacknowledged
 * and then fanned out to the registered PurchaseListeners, while failed acknowledgements go to the
 * general Listeners. Product details become StoreProductDetails, and a subscription offer is
 * chosen by an offer token derived from the SKU or else by the offer with the most pricing phases.
 */
package com.ralvalor.sdk.billingkit;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ralvalor.sdk.billingkit.internal.Precondition;
import com.ralvalor.sdk.billingkit.internal.StorePurchase;
import com.ralvalor.sdk.billingkit.internal.Transaction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The GmsBillingManager manages the communication between your application
 * and the Google Play Billing Library.
 */
class GmsBillingManager implements StoreBillingManager {

    private static final String TAG = "GmsBillingManager";

    /**
     * Duplicates are rejected by addPurchaseListener; the list is iterated inside runnables posted
     * to the main looper and has no synchronization of its own.
     */
    private final List<PurchaseListener> purchaseListeners = new ArrayList<>();
    /**
     * Receives internal errors, which in this class come only from failed purchase
     * acknowledgements; duplicates are rejected on add.
     */
    private final List<Listener> storeBillingListeners = new ArrayList<>();
    private final PlayBillingManager billingClient;
    /**
     * Bound to the main looper; every Play Billing response in this class is moved through it
     * before any SDK callback or listener list is touched.
     */
    private final Handler mainHandler;

    /**
     * Instantiates a new GmsBillingManager.
     */
    public GmsBillingManager(@NonNull PlayBillingManager billingClient) {
        super();
        this.billingClient = billingClient;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds the listener for one product-type query. The response is posted to the main thread,
     * converted with toStoreProductDetails against the caller's original SKUs, and delivered as a
     * pair of lists in which only the list for productType is filled. The billing result code is
     * not inspected, so a null details list simply yields two empty lists.
     */
    private ProductDetailsResponseListener createProductDetailsListener(
            final QueryStoreProductDetailsCallback callback,
            final ProductType productType,
            final List<String> productIds
    ) {
        return new ProductDetailsResponseListener() {
            @AnyThread
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                mainHandler.post(() -> {
                    List<StoreProductDetails> managedList = new ArrayList<>();
                    List<StoreProductDetails> subscriptionList = new ArrayList<>();

                    // For example, a SUBSCRIPTION query delivers (empty, details) and a
                    // MANAGED_PRODUCT query delivers (details, empty); the wrapper in
                    // queryStoreProductDetails merges both answers.
                    switch (productType) {
                        case MANAGED_PRODUCT:
                            managedList.addAll(toStoreProductDetails(productIds, productDetailsList));
                            break;
                        case SUBSCRIPTION:
                            subscriptionList.addAll(toStoreProductDetails(productIds, productDetailsList));
                            break;
                    }

                    callback.onStoreProductDetailsRetrieved(managedList, subscriptionList);
                });
            }
        };
    }

    /**
     * queryStorePurchases creates two of these listeners sharing one callback, so that callback
     * fires once per product type. Only the subscription listener reports purchased product ids;
     * the in-app listener passes an empty id list.
     */
    private PurchasesResponseListener createPurchasesListener(
            boolean isSubscription,
            QueryStorePurchasesCallback callback
    ) {
        return new PurchasesResponseListener() {
            @AnyThread
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                // Conversion and the callback run on the main thread, whatever thread the billing
                // library answers on; the response code is not checked before convertPurchases
                // walks the list.
                mainHandler.post(() -> {
                    List<StorePurchase> storePurchaseList = convertPurchases(purchases);
                    List<String> purchasedProductIds = isSubscription ? StorePurchase.extractSkus(storePurchaseList) : new ArrayList<>();

                    // The caller is notified before acknowledgements are sent. Acknowledge results
                    // arrive later, and only failures are reported, to the general Listeners.
                    callback.onStorePurchasesResponse(storePurchaseList, purchasedProductIds);
                    // Acknowledge the purchases that still need it.
                    handlePurchases(purchases);
                });
            }
        };
    }

    /**
     * initialize installs this listener on the PlayBillingManager. It receives purchase-flow
     * results and setup failures on any thread and reposts them to the main thread before the
     * PurchaseListeners are notified.
     */
    private PlayBillingManager.BillingListener createClientListener() {
        return new PlayBillingManager.BillingListener() {
            @AnyThread
            @Override
            public void onPurchasesResult(int responseCode, @Nullable List<Purchase> purchases) {
                mainHandler.post(() -> handlePurchasesUpdated(purchases, responseCode));
            }

            @AnyThread
            @Override
            public void onSetupFailed() {
                Log.e(TAG, "Connection to play store has failed.");
                // A setup failure reaches purchase listeners only as onPurchaseFailed; no error
                // detail is passed on.
                mainHandler.post(this::handlePurchaseFailed);
            }

            // Acknowledges first, then notifies. Success needs response OK and a non-empty list;
            // any other code, or an OK with a null or empty list, becomes onPurchaseFailed for
            // every purchase listener.
            private void handlePurchasesUpdated(List<Purchase> purchases, int responseCode) {
                Log.d(TAG, "onPurchasesUpdated ");
                // Runs even for non-OK codes; acknowledgePurchase itself skips anything not
                // PURCHASED or already acknowledged, and a null list is ignored.
                handlePurchases(purchases);
                if (responseCode == BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
                    Log.d(TAG, "onPurchasesUpdated " + purchases);
                    notifyPurchaseCompleted(convertPurchases(purchases));
                } else {
                    Log.e(TAG, "Error while purchasing. Response code: " + responseCode);
                    notifyPurchaseFailed();
                }
            }

            private void handlePurchaseFailed() {
                notifyPurchaseFailed();
            }
        };
    }

    /**
     * We match the skus from GmsSkuCreator with the products provided by billingClient.
     *
     * @param skuProvided    The skus as provided by developer
     * @param productDetails The product details as returned by {@link PlayBillingManager}
     * @return The provided sku matching this product, or its product id if none matches.
     */
    @NonNull
    private String findProductId(List<String> skuProvided, ProductDetails productDetails) {
        // Maps a store product back to the caller's SKU. Each provided SKU is reduced to its Play
        // product id with GmsSkuCreator, and the first SKU whose id equals this product's id is
        // returned unchanged, so whatever the SKU encodes beyond the id is kept (selectOfferToken
        // later reads an offer token from it). With no match, the plain Play product id is
        // returned.
        String storedProduct = productDetails.getProductId();
        for (String inputSku : skuProvided) {
            String gmsProductId = GmsSkuCreator.getGmsProductId(inputSku);
            if (gmsProductId.equals(productDetails.getProductId())) {
                storedProduct = inputSku;
                break;
            }
        }
        return storedProduct;
    }

    /**
     * Builds one StoreProductDetails per returned product, in the returned order, and returns an
     * empty list for a null input. In-app products take the price of their one-time offer.
     * Subscriptions take the offer chosen by selectOfferToken and report its highest-priced phase.
     * Any other type, or a product missing the details its type needs, throws
     * IllegalStateException to the main-thread runnable that called this.
     */
    @NonNull
    private List<StoreProductDetails> toStoreProductDetails(
            @NonNull List<String> skuProvided,
            @Nullable List<ProductDetails> productDetailsList
    ) {
        List<StoreProductDetails> storeProductDetailsList = new ArrayList<>();
        if (productDetailsList == null) {
            return storeProductDetailsList;
        }
        for (ProductDetails productDetails : productDetailsList) {
            String productId = productDetails.getProductId();
            String productType = productDetails.getProductType();
            // We match the skus from GmsSkuCreator with the products provided by billingClient.
            String sku = findProductId(skuProvided, productDetails);

            // These defaults stay in place when no subscription offer matches the chosen token:
            // price 0, empty currency and price text, and null period and trial.
            String freeTrial = null;
            long retailPrice = 0;
            String period = null;
            String currencyCode = "";
            String retailPriceText = "";
            if ("inapp".equals(productType)) {
                ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
                if (oneTimePurchaseOfferDetails == null) {
                    throw new IllegalStateException("Null oneTimePurchaseOfferDetails for productId: " + productId);
                }
                currencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                retailPrice = oneTimePurchaseOfferDetails.getPriceAmountMicros();
                retailPriceText = oneTimePurchaseOfferDetails.getFormattedPrice();
            } else if ("subs".equals(productType)) {
                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();
                if (subscriptionOfferDetailsList == null) {
                    throw new IllegalStateException("Null subscriptionOfferDetails for productId: " + productId);
                }
                // Passes the SKU recovered by findProductId, not the bare product id, so that an
                // offer token encoded in the SKU is used.
                String offerToken = selectOfferToken(sku, productDetails);
                for (ProductDetails.SubscriptionOfferDetails offerDetails : subscriptionOfferDetailsList) {
                    if (offerDetails.getOfferToken().equals(offerToken)) {
                        List<ProductDetails.PricingPhase> pricingPhases = offerDetails.getPricingPhases().getPricingPhaseList();
                        // We search on pricingPhases to find the maximum price and the billing period.
                        long maxPrice = 0;
                        String maxPricePeriod = null;
                        String maxPriceText = "";
                        String maxPriceCurrencyCode = "";
                        // With >=, a later phase of equal price replaces an earlier one. For
                        // example, phases (0 for P1W, 4,990,000 micros for P1M) give retailPrice
                        // 4,990,000, period P1M and freeTrial P1W. If every phase is free, the
                        // price is 0 and the period is that of the last phase.
                        for (ProductDetails.PricingPhase pricingPhase : pricingPhases) {
                            if (pricingPhase.getPriceAmountMicros() >= maxPrice) {
                                maxPrice = pricingPhase.getPriceAmountMicros();
                                maxPricePeriod = pricingPhase.getBillingPeriod();
                                maxPriceCurrencyCode = pricingPhase.getPriceCurrencyCode();
                                maxPriceText = pricingPhase.getFormattedPrice();
                            }
                            // Any free phase sets freeTrial, and when several phases are free the
                            // last one wins.
                            if (pricingPhase.getPriceAmountMicros() == 0) {
                                freeTrial = pricingPhase.getBillingPeriod();
                            }
                        }
                        retailPrice = maxPrice;
                        retailPriceText = maxPriceText;
                        currencyCode = maxPriceCurrencyCode;
                        period = maxPricePeriod;
                        break;
                    }
                }
            } else {
                throw new IllegalStateException("Unknown productType: " + productType);
            }
            storeProductDetailsList.add(
                    new StoreProductDetails(
                            sku,
                            freeTrial,
                            period,
                            retailPrice,
                            retailPriceText,
                            currencyCode
                    )
            );
        }
        return storeProductDetailsList;
    }

    /**
     * Flattens the history into product ids. Every record may list several products, which are
     * appended in record order, and duplicates across records are kept. A non-OK result or a null
     * list produces an empty list rather than an error.
     */
    private static void notifyPurchaseHistory(
            BillingResult billingResult,
            List<PurchaseHistoryRecord> purchaseHistoryRecords,
            QueryPurchaseHistoryCallback callback
    ) {
        if (billingResult.getResponseCode() != BillingResponseCode.OK || purchaseHistoryRecords == null) {
            callback.onPurchaseHistoryResponse(new ArrayList<>());
            return;
        }
        List<String> purchaseHistoryList = new ArrayList<>();
        for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecords) {
            List<String> products = purchaseHistoryRecord.getProducts();
            purchaseHistoryList.addAll(products);
        }
        callback.onPurchaseHistoryResponse(purchaseHistoryList);
    }

    /**
     * Sends an acknowledgement only for a purchase in PURCHASED state that is not yet
     * acknowledged. Pending and already acknowledged purchases return before any request is built.
     */
    private void acknowledgePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        if (purchase.isAcknowledged()) {
            return;
        }
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @AnyThread
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                mainHandler.post(() -> {
                    final int responseCode = billingResult.getResponseCode();
                    // In case of acknowledge failure we notify the error.
                    if (responseCode != BillingResponseCode.OK) {
                        // Only failures are reported, and the message names just the first product
                        // of the purchase; a successful acknowledgement produces no notification.
                        String purchasedProduct = purchase.getProducts().get(0);
                        String message = "Failed to acknowledge purchase" + " responseCode: " + responseCode + " sku: " + purchasedProduct;
                        notifyInternalError(new IllegalStateException(message));
                    }
                });
            }
        };
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
    }

    /**
     * Sends the in-app query first and the subscription query second; each answer is delivered
     * independently to its own listener.
     */
    private void updatePurchasedProducts(PurchasesResponseListener inAppResponseListener, PurchasesResponseListener subscriptionsResponseListener) {
        Log.d(TAG, "updatePurchasedProducts -> run ");

        QueryPurchasesParams subscriptionParams = QueryPurchasesParams
                .newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();

        QueryPurchasesParams inAppParams = QueryPurchasesParams
                .newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        billingClient.queryPurchases(inAppParams, inAppResponseListener);
        billingClient.queryPurchases(subscriptionParams, subscriptionsResponseListener);
    }

    /**
     * Requests history for subscriptions only; in-app history is never queried here.
     */
    private void queryPurchaseHistory(QueryPurchaseHistoryCallback callback) {
        QueryPurchaseHistoryParams purchaseHistoryParams = QueryPurchaseHistoryParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();

        PurchaseHistoryResponseListener purchaseHistoryResponseListener = (billingResult, purchaseHistoryRecords) ->
                dispatchPurchaseHistory(callback, billingResult, purchaseHistoryRecords);

        billingClient.queryPurchaseHistory(purchaseHistoryParams, purchaseHistoryResponseListener);
    }

    /**
     * Moves the history response onto the main thread before it is flattened and the callback is
     * called.
     */
    private void dispatchPurchaseHistory(
            QueryPurchaseHistoryCallback callback,
            BillingResult billingResult,
            List<PurchaseHistoryRecord> purchaseHistoryRecords
    ) {
        mainHandler.post(() -> notifyPurchaseHistory(billingResult, purchaseHistoryRecords, callback));
    }

    /**
     * The billing result is ignored; matching looks only at the returned list.
     */
    private void onProductDetailsResult(ProductDetailsCallback productDetailsCallback, String sku, BillingResult billingResult, List<ProductDetails> productDetailsList) {
        mainHandler.post(() -> matchProductDetails(productDetailsList, productDetailsCallback, sku));
    }

    private void queryProductDetails(
            ProductDetailsCallback productDetailsCallback,
            String sku,
            QueryProductDetailsParams queryProductDetailsParams
    ) {
        ProductDetailsResponseListener productDetailsResponseListener = (billingResult, productDetailsList) ->
                onProductDetailsResult(
                        productDetailsCallback,
                        sku,
                        billingResult,
                        productDetailsList
                );

        billingClient.queryProductDetails(queryProductDetailsParams, productDetailsResponseListener);
    }

    /**
     * Resolves one SKU to Play product details for purchaseProduct. The SKU is reduced to its Play
     * product id and wrapped in a one-product query, and the query is deferred until the client is
     * connected.
     */
    private void fetchProductDetails(
            String originalSku,
            String productType,
            ProductDetailsCallback productDetailsCallback
    ) {
        // This reduced id, not the original SKU, is what matchProductDetails later compares with
        // the returned product id.
        final String gmsSku = GmsSkuCreator.getGmsProductId(originalSku);

        // queryProductDetails accepts a list of products.
        // Here we only create a list with one product
        List<QueryProductDetailsParams.Product> skuWithType = new ArrayList<>();
        skuWithType.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(gmsSku)
                        .setProductType(productType)
                        .build()
        );

        final QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(skuWithType)
                .build();

        final Runnable execute = () -> queryProductDetails(
                productDetailsCallback,
                gmsSku,
                queryProductDetailsParams
        );

        billingClient.runWhenConnected(execute);
    }

    /**
     * Succeeds only when exactly one product comes back and its id equals the requested id. Zero
     * products, several products or a different product all report onFailed; for example, a list
     * of two products fails even when one of them matches.
     */
    private static void matchProductDetails(
            List<ProductDetails> productDetailsList,
            ProductDetailsCallback productDetailsCallback,
            String originalSku
    ) {
        // Once the query is ready, we retrieve the ProductDetailsList
        // We only want to handle one product
        if (productDetailsList.size() != 1) {
            productDetailsCallback.onFailed();
            return;
        }
        ProductDetails productDetailsItem = productDetailsList.get(0);
        if (!originalSku.equals(productDetailsItem.getProductId())) {
            productDetailsCallback.onFailed();
            return;
        }
        productDetailsCallback.onProductDetailsAvailable(productDetailsItem);
    }

    /**
     * Sends up to two product-details queries, one for each non-empty list; when both lists are
     * empty nothing is sent and the callback is not called here. Subscription SKUs are reduced to
     * Play product ids first, and managed SKUs are sent as given. Both listeners receive the
     * caller's original lists so that findProductId can map results back.
     */
    private void fetchStoreProducts(
            @NonNull List<String> subscriptionSkuProvided,
            QueryStoreProductDetailsCallback callback,
            @NonNull List<String> managedSkuProvided
    ) {

        if (!subscriptionSkuProvided.isEmpty()) {
            // For subscriptions we must extract the base product id.
            ArrayList<String> subscriptionSkuList = new ArrayList<>();
            for (String sku : subscriptionSkuProvided) {
                String baseProductId = GmsSkuCreator.getGmsProductId(sku);
                subscriptionSkuList.add(baseProductId);
            }

            // We send a query for the subscriptions
            ArrayList<QueryProductDetailsParams.Product> subSkuWithType = new ArrayList<>();
            for (String sku : subscriptionSkuList) {
                subSkuWithType.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(sku)
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build()
                );
            }

            final QueryProductDetailsParams subSkuDetailParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(subSkuWithType)
                    .build();

            final ProductDetailsResponseListener subProductDetailsResponseListener =
                    createProductDetailsListener(callback, ProductType.SUBSCRIPTION, subscriptionSkuProvided);

            billingClient.queryProductDetails(subSkuDetailParams, subProductDetailsResponseListener);
        }

        // Runs independently of the subscription branch, so both queries may be in flight at once
        // and their answers can arrive in either order.
        if (!managedSkuProvided.isEmpty()) {
            // We send another query for the in-app products
            ArrayList<QueryProductDetailsParams.Product> skuWithType = new ArrayList<>();
            for (String sku : managedSkuProvided) {
                skuWithType.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(sku)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()
                );
            }
            final QueryProductDetailsParams skuDetailParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(skuWithType)
                    .build();
            final ProductDetailsResponseListener productDetailsResponseListener =
                    createProductDetailsListener(callback, ProductType.MANAGED_PRODUCT, managedSkuProvided);

            billingClient.queryProductDetails(skuDetailParams, productDetailsResponseListener);
        }
    }

    /**
     * An offer token taken from the SKU itself takes priority. Otherwise the offer with the most
     * phases is chosen, and because the comparison is strict, ties go to the earliest offer:
     * offers A (1 phase) and B (2 phases) pick B, while A and B with 2 phases each pick A. A
     * non-subscription product, or one without offers, throws IllegalStateException.
     */
    private static String selectOfferToken(String sku, ProductDetails productDetails) {
        String offerToken = GmsSkuCreator.getGmsOfferToken(sku);
        if (offerToken != null) {
            return offerToken;
        }
        else {
            // We just select the offer token with the most pricing phases
            String productType = productDetails.getProductType();
            if (!BillingClient.ProductType.SUBS.equals(productType)) {
                throw new IllegalStateException("Only subscription should be handle by this method. sku: " + sku + " | productType: " +
                        productType);
            }
            List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = productDetails.getSubscriptionOfferDetails();
            if (offerDetailsList == null || offerDetailsList.isEmpty()) {
                throw new IllegalStateException("No subscriptionOfferDetails for the sku: " + sku);
            }
            // The first offer is the starting choice, so its token is returned if every offer has
            // an empty phase list.
            String tokenWithTheBestPrice = offerDetailsList.get(0).getOfferToken();
            int bestPriceSize = 0;
            for (ProductDetails.SubscriptionOfferDetails offerDetails : offerDetailsList) {
                List<ProductDetails.PricingPhase> pricingPhases = offerDetails.getPricingPhases().getPricingPhaseList();
                int currentPriceSize = pricingPhases.size();
                if (currentPriceSize > bestPriceSize) {
                    tokenWithTheBestPrice = offerDetails.getOfferToken();
                    bestPriceSize = currentPriceSize;
                }
            }
            return tokenWithTheBestPrice;
        }
    }

    /**
     * Maps each Play purchase to a StorePurchase keyed by its first product id, purchase token and
     * quantity; further products in a multi-product purchase are not carried over. The input list
     * must not be null.
     */
    @NonNull
    private List<StorePurchase> convertPurchases(@NonNull List<Purchase> purchases) {
        List<StorePurchase> storePurchaseList = new ArrayList<>();
        for (Purchase purchase : purchases) {
            String productId = purchase.getProducts().get(0);
            storePurchaseList.add(new StorePurchase(productId, purchase.getPurchaseToken(), purchase.getQuantity()));
        }
        return storePurchaseList;
    }

    /**
     * Errors go to the general listeners, not to purchase listeners.
     */
    private void notifyInternalError(Throwable throwable) {
        for (Listener listener : storeBillingListeners) {
            listener.onInternalError(throwable);
        }
    }

    private void notifyPurchaseFailed() {
        for (PurchaseListener purchaseListener : purchaseListeners) {
            purchaseListener.onPurchaseFailed();
        }
    }

    private void notifyPurchaseCompleted(List<StorePurchase> storePurchaseList) {
        for (PurchaseListener purchaseListener : purchaseListeners) {
            purchaseListener.onPurchaseCompleted(storePurchaseList);
        }
    }

    /**
     * Accepts null because purchase-flow results may carry a null list; each purchase is then
     * filtered by acknowledgePurchase.
     */
    private void handlePurchases(@Nullable List<Purchase> purchases) {
        if (purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            acknowledgePurchase(purchase);
        }
    }

    /**
     * Adds a purchase listener for purchase events.
     *
     * @param listener an instance of {@link PurchaseListener}
     */
    @Override
    public void addPurchaseListener(@NonNull PurchaseListener listener) {
        // Duplicate registrations are ignored, so a listener is notified at most once per event.
        if (purchaseListeners.contains(listener)) {
            return;
        }
        purchaseListeners.add(listener);
    }

    /**
     * Adds a listener for general BillingKit events.
     *
     * @param listener an instance of {@link Listener}
     */
    @Override
    public void addStoreBillingListener(@NonNull Listener listener) {
        if (storeBillingListeners.contains(listener)) {
            return;
        }
        storeBillingListeners.add(listener);
    }

    /**
     * Initializes the billing client and sets its listener.
     */
    @Override
    public void initialize() {
        // Each call initializes the client first and then hands a newly created client listener to
        // setListener.
        billingClient.initBillingClient();
        billingClient.setListener(createClientListener());
    }

    /**
     * Removes a purchase listener for purchase events.
     *
     * @param listener an instance of {@link PurchaseListener}
     */
    @Override
    public void removePurchaseListener(@NonNull PurchaseListener listener) {
        // Removing a listener that was never registered has no effect.
        purchaseListeners.remove(listener);
    }

    /**
     * Removes a listener for general BillingKit events.
     *
     * @param listener an instance of {@link Listener}
     */
    @Override
    public void removeStoreBillingListener(@NonNull Listener listener) {
        storeBillingListeners.remove(listener);
    }

    /**
     * Initiates a purchase flow for a bundle.
     *
     * @param type type of the product.
     * @param sku  the product SKU.
     */
    @Override
    public void purchaseProduct(final Activity activity, ProductType type, final String sku) {
        // We query the product details for the current sku

        String skuType = BillingClient.ProductType.INAPP;
        // The type defaults to in-app, and SUBSCRIPTION maps to subs; a null type throws
        // NullPointerException at this enum switch.
        switch (type) {
            case SUBSCRIPTION:
                skuType = BillingClient.ProductType.SUBS;
                break;
            case MANAGED_PRODUCT:
                skuType = BillingClient.ProductType.INAPP;
                break;
        }

        // The purchase runs in two asynchronous steps. fetchProductDetails resolves the SKU and
        // answers on the main thread, and the launch is then deferred again with runWhenConnected
        // and forced onto the main thread by MainThreadTask.
        fetchProductDetails(sku, skuType, new ProductDetailsCallback() {
            @Override
            public void onProductDetailsAvailable(@NonNull ProductDetails productDetails) {
                final String productId = productDetails.getProductId();
                BillingFlowParams.ProductDetailsParams.Builder productDetailParamsBuilder =
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails);

                // A missing one-time offer marks a subscription, which needs an offer token from
                // selectOfferToken; in-app products are launched without one.
                if (productDetails.getOneTimePurchaseOfferDetails() == null) {
                    // Subscriptions need an offer token
                    String offerToken = selectOfferToken(sku, productDetails);
                    productDetailParamsBuilder.setOfferToken(offerToken);
                }

                ArrayList<BillingFlowParams.ProductDetailsParams> productDetailParamsList = new ArrayList<>();
                productDetailParamsList.add(productDetailParamsBuilder.build());

                final BillingFlowParams billingFlowParams =
                        BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailParamsList)
                                .build();

                // With execute we make sure the launchBillingFlow code will only be ran on the UI thread.
                MainThreadTask execute = new MainThreadTask() {
                    @Override
                    public void execute() {
                        // Launch the billing flow
                        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                        // Only the launch result is handled here, and OK adds no notification. The
                        // completion notification in this class comes from the client listener's
                        // purchase results.
                        int responseCode = billingResult.getResponseCode();

                        switch (responseCode) {
                            case BillingResponseCode.OK:
                                break;
                            // An already owned item is reported as a plain purchase failure; the
                            // offer token appears only in the log.
                            case BillingResponseCode.ITEM_ALREADY_OWNED:
                                String errorMessage;
                                if (productDetails.getOneTimePurchaseOfferDetails() == null) {
                                    String offerToken = selectOfferToken(sku, productDetails);
                                    errorMessage = "User already owns this subscription "
                                            + "productId : "
                                            + productId
                                            + " | offerToken: "
                                            + offerToken;
                                } else {
                                    errorMessage = "User already owns this subscription productId : " + productId;
                                }
                                Log.e(TAG, errorMessage);
                                notifyPurchaseFailed();
                                break;

                            default:
                                final String error = "An error occurred during purchase, error code : " + responseCode;
                                Log.e(TAG, error);
                                notifyPurchaseFailed();
                                break;
                        }
                    }
                };
                billingClient.runWhenConnected(execute);
            }

            @Override
            public void onFailed() {
                // A failed detail lookup ends the purchase as a failure, and no billing flow is
                // launched.
                notifyPurchaseFailed();
            }
        });
    }

    /**
     * Initiates a queries to the Google Play store to fetch the {@link StoreProductDetails} for several subscriptions.
     *
     * @param subscriptionIdsList the tracked subscription product skus list (can be empty but not null)
     * @param managedProductIdsList the managed list of tracked product skus (can be empty but not null)
     */
    @Override
    public void queryStoreProductDetails(
            @NonNull List<String> subscriptionIdsList,
            @NonNull List<String> managedProductIdsList,
            @NonNull QueryStoreProductDetailsCallback callback
    ) {
        // A null list or a null callback is rejected by Precondition before any query is deferred.
        Precondition.checkNotNull(subscriptionIdsList);
        Precondition.checkNotNull(managedProductIdsList);
        Precondition.checkNotNull(callback);

        final List<StoreProductDetails> allManagedProductDetails = new ArrayList<>();
        final List<StoreProductDetails> allSubscriptionDetails = new ArrayList<>();
        // The count starts at the number of non-empty lists (0, 1 or 2). It is a one-element array
        // so that the anonymous wrapper can decrement a value captured from this method. For
        // example, with both lists non-empty the count is 2: the first answer only accumulates and
        // the second triggers the callback with both merged lists. With both lists empty the count
        // is 0 and no callback is made.
        final int[] callsRemaining = {subscriptionIdsList.isEmpty() && managedProductIdsList.isEmpty() ? 0 :
                !subscriptionIdsList.isEmpty() && !managedProductIdsList.isEmpty() ? 2 : 1};

        QueryStoreProductDetailsCallback callbackWrapper = new QueryStoreProductDetailsCallback() {
            @Override
            public void onStoreProductDetailsRetrieved(@NonNull List<StoreProductDetails> managedProductDetails, @NonNull List<StoreProductDetails> subscriptionDetails) {
                // Every decrement happens inside a main-thread post, which is why the shared count
                // and result lists are changed without locking.
                callsRemaining[0]--;
                allManagedProductDetails.addAll(managedProductDetails);
                allSubscriptionDetails.addAll(subscriptionDetails);
                if (callsRemaining[0] == 0) {
                    callback.onStoreProductDetailsRetrieved(allManagedProductDetails, allSubscriptionDetails);
                }
            }
        };

        // The fetch waits for a connection; the caller's lists are captured as they are and read
        // when the deferred runnable runs.
        final Runnable execute = () -> fetchStoreProducts(subscriptionIdsList, callbackWrapper, managedProductIdsList);
        billingClient.runWhenConnected(execute);
    }

    /**
     * Queries the Google Play store to retrieve a {@link StorePurchase} of the user.
     */
    @Override
    public void queryStorePurchases(@NonNull QueryStorePurchasesCallback callback) {
        // Both listeners share the caller's callback, so it is called twice, once for in-app and
        // once for subscriptions, in whatever order the answers arrive. Only the subscription call
        // carries product ids.
        PurchasesResponseListener subscriptionsResponseListener = createPurchasesListener(true, callback);
        PurchasesResponseListener inAppResponseListener = createPurchasesListener(false, callback);
        final Runnable execute = () -> updatePurchasedProducts(
                inAppResponseListener,
                subscriptionsResponseListener
        );
        billingClient.runWhenConnected(execute);
    }

    @Override
    public void querySubscriptionPurchaseHistory(@NonNull QueryPurchaseHistoryCallback callback) {
        // Deferred until connected, like the other queries; the result comes back through
        // dispatchPurchaseHistory on the main thread.
        final Runnable execute = () -> queryPurchaseHistory(callback);
        billingClient.runWhenConnected(execute);
    }

    @Override
    public void consume(
            @NonNull String sku,
            @NonNull ConsumeCallback consumeCallback
    ) {
        // The whole consumption is delegated to PlayBillingManager by SKU, and only its result is
        // moved to the main thread before reaching the caller.
        billingClient.consume(sku, new PlayBillingManager.ConsumeCallback() {
            @Override
            public void onConsumed(boolean success, @NonNull String token) {
                mainHandler.post(() -> consumeCallback.onConsumed(success, token));
            }
        });
    }

    /**
     * Transforms a list of {@link StorePurchase} in a list of {@link Transaction}.
     *
     * @param productIds      The product IDs.
     * @param storePurchaseList The purchases.
     * @return The list of {@link Transaction}.
     */
    @Override
    @NonNull
    public List<Transaction> transactionsFromPurchases(
            @NonNull List<String> productIds,
            @NonNull Collection<StorePurchase> storePurchaseList
    ) {
        // Each StorePurchase becomes a Transaction whose boolean argument is true when its SKU
        // appears in productIds by exact string match. For example, productIds [a] and purchases
        // a, b give true and false, and an empty collection gives an empty list.
        Precondition.checkNotNull(storePurchaseList);
        List<Transaction> transactions = new ArrayList<>();
        for (StorePurchase purchase : storePurchaseList) {
            String sku = purchase.sku;
            String purchaseToken = purchase.purchaseToken;
            int quantity = purchase.quantity;
            transactions.add(new Transaction(sku, purchaseToken, productIds.contains(sku), quantity));
        }
        return transactions;
    }

    @Override
    @NonNull
    public List<Transaction> transactionsFromVerifiedTransactions(
            @NonNull List<String> productIds,
            @NonNull Collection<VerifiedTransactionRepository.VerifiedTransaction> verifiedTransactions
    ) {
        // Same mapping as transactionsFromPurchases, with SKU, token and quantity read from each
        // verified transaction.
        Precondition.checkNotNull(verifiedTransactions);
        List<Transaction> transactions = new ArrayList<>();
        for (VerifiedTransactionRepository.VerifiedTransaction verifiedTransaction : verifiedTransactions) {
            String sku = verifiedTransaction.getSku();
            String purchaseToken = verifiedTransaction.getToken();
            int quantity = verifiedTransaction.getQuantity();
            transactions.add(new Transaction(sku, purchaseToken, productIds.contains(sku), quantity));
        }
        return transactions;
    }

    /**
     * Result of a single-product lookup; both methods are called from runnables posted to the main
     * looper.
     */
    public interface ProductDetailsCallback {
        @MainThread
        void onProductDetailsAvailable(@NonNull ProductDetails productDetails);

        @MainThread
        void onFailed();
    }

    /**
     * A Runnable that makes execute run on the main thread: run calls it directly when already on
     * the main looper and otherwise posts it. The private constructor limits subclasses to this
     * outer class.
     */
    public static abstract class MainThreadTask implements Runnable {

        private final Handler handler;

        private MainThreadTask() {
            handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public final void run() {
            // Compares loopers; on a thread with no looper, myLooper returns null, so the task is
            // posted.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(this::execute);
            } else {
                execute();
            }
        }

        @MainThread
        public abstract void execute();
    }
}

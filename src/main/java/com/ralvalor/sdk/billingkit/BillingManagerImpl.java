/*
 * Keeps the app's view of in-app purchases in step with a store billing backend and with a
 * repository of verified transactions saved earlier. The constructor first fills the
 * SKU-to-purchase map from those saved transactions. initialize() then wires listeners to the
 * store and to two transaction validators and starts a chain of calls: subscription history, then
 * product details, then a rebuild from the store's current purchases, then verification. Validator
 * results are routed back into the shared purchase map; the first result marks the manager
 * initialized and notifies both listener lists. Purchases, consumptions and detail queries also
 * feed that same map and that same verification path.
 */
package com.ralvalor.sdk.billingkit;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.billingkit.internal.StorePurchase;
import com.ralvalor.sdk.billingkit.internal.Transaction;

import dallalia.ProductDetailsRepository;
import dallalia.ProductType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of {@link BillingManager}.
 */
class BillingManagerImpl implements BillingManager {

    /**
     * Receives the outcome of a single-SKU lookup; details and type are both null when the SKU
     * matched no product type or matched both.
     */
    public interface ProductCallback {
        void completed(StoreProductDetails details, ProductType productType);
    }

    /**
     * Built while fields are initialized, before the constructor assigns storeBillingManager and
     * productDetailsRepository; this works because those fields are read only when the store later
     * calls back.
     */
    private final StoreBillingManager.PurchaseListener storePurchaseListener = createStorePurchaseListener();
    private final StoreBillingManager.Listener storeBillingManagerListener = createStoreBillingManagerListener();
    /**
     * Posts to the main looper; only the fake purchase flow uses it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds one entry per SKU, so a later transaction for the same SKU replaces the earlier one;
     * both listener notifications and getPurchasedProducts read from this map.
     */
    private final Map<String, PurchasedProduct> skuToPurchasedProducts;
    private final List<PurchaseListener> purchaseListeners;
    private final List<BillingManagerListener> managerStatusListeners;

    private final TransactionValidator transactionValidator;
    private final TransactionValidator transactionValidatorNoOp;
    private final ProductDetailsRepository productDetailsRepository;
    private final StoreBillingManager storeBillingManager;
    /**
     * Only whether it contains SUBSCRIPTION is checked, and that decides which validator each
     * transaction is sent to.
     */
    private final List<TransactionProductType> transactionValidationDisabled;
    private final VerifiedTransactionRepository verifiedTransactionRepository;
    private final boolean fakePurchaseActivated;

    /**
     * Set to true by the subscription-history query and never reset.
     */
    private boolean alreadyHasOnceFreeTrial = false;

    /**
     * Moves IDLE to INITIALIZING in initialize() and to INITIALIZED_SUCCEEDED on the first
     * validator result; nothing moves it back.
     */
    private Initialization initialization = Initialization.IDLE;

    public BillingManagerImpl(
            StoreBillingManager storeBillingManager,
            TransactionValidator transactionValidatorNoOp,
            TransactionValidator transactionValidator,
            ProductDetailsRepository productDetailsRepository,
            VerifiedTransactionRepository verifiedTransactionRepository,
            List<TransactionProductType> transactionValidationDisabled,
            boolean fakePurchaseActivated
    ) {
        // Each object dependency is passed to Precondition before use; fakePurchaseActivated is a
        // primitive and needs no check.
        Precondition.checkNotNull(storeBillingManager);
        Precondition.checkNotNull(transactionValidator);
        Precondition.checkNotNull(transactionValidatorNoOp);
        Precondition.checkNotNull(productDetailsRepository);
        Precondition.checkNotNull(transactionValidationDisabled);
        Precondition.checkNotNull(verifiedTransactionRepository);

        this.storeBillingManager = storeBillingManager;
        this.transactionValidator = transactionValidator;
        this.transactionValidatorNoOp = transactionValidatorNoOp;
        this.productDetailsRepository = productDetailsRepository;
        this.transactionValidationDisabled = transactionValidationDisabled;
        this.verifiedTransactionRepository = verifiedTransactionRepository;
        this.fakePurchaseActivated = fakePurchaseActivated;
        // The two listener lists are still empty when restoreVerifiedPurchasedProducts runs just
        // below, so the restored map reaches listeners only on a later notification.
        this.skuToPurchasedProducts = new HashMap<>();
        this.purchaseListeners = new ArrayList<>();
        this.managerStatusListeners = new ArrayList<>();
        // Restore purchased products that are already persisted as verified
        this.restoreVerifiedPurchasedProducts();
    }

    /**
     * Returns true only when every requested SKU appears among the returned managed or
     * subscription details; for example, requesting [a, b] with managed [a] and subscriptions []
     * gives false, and an empty request gives true.
     */
    private static boolean containsEveryDetails(List<String> skus, List<StoreProductDetails> managedDetails, List<StoreProductDetails> subscriptionDetails) {
        List<String> receivedSkus = new ArrayList<>();
        for (StoreProductDetails details : managedDetails) {
            receivedSkus.add(details.getSku());
        }
        for (StoreProductDetails details : subscriptionDetails) {
            receivedSkus.add(details.getSku());
        }

        for (String sku : skus) {
            if (!receivedSkus.contains(sku)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Passes store errors straight on to every BillingManagerListener.
     */
    private StoreBillingManager.Listener createStoreBillingManagerListener() {
        return new StoreBillingManager.Listener() {
            @Override
            public void onInternalError(Throwable throwable) {
                notifyInternalError(throwable);
            }
        };
    }

    private StoreBillingManager.PurchaseListener createStorePurchaseListener() {
        return new StoreBillingManager.PurchaseListener() {
            @Override
            public void onPurchaseCompleted(List<StorePurchase> storePurchases) {
                // A completed store purchase is turned into transactions using the subscription
                // SKUs known to the details repository at this moment, then verified with
                // transacting set to true.
                List<Transaction> transactions = storeBillingManager.transactionsFromPurchases(
                        productDetailsRepository.getSubscriptionSkus(),
                        storePurchases
                );
                verifyTransactions(new HashSet<>(transactions), true);
            }

            @Override
            public void onPurchaseFailed() {
                // A failed store purchase skips verification and reports failure directly to the
                // purchase listeners.
                notifyPurchaseCompleted(false);
            }
        };
    }

    /**
     * Builds a fresh listener on each call; initialize() attaches one to each validator, and both
     * hand their results to the same handling.
     */
    private TransactionValidator.Listener createTransactionValidatorListener() {
        return new TransactionValidator.Listener() {

            // A SKU counts as a subscription only if the repository already has subscription
            // details for it.
            private List<String> extractSubscriptionSkus(List<TransactionValidator.TransactionStatus> optionsTransactionStatus) {
                List<String> subscriptionSkus = new ArrayList<>();
                for (TransactionValidator.TransactionStatus transactionStatus : optionsTransactionStatus) {
                    String sku = transactionStatus.getSku();
                    if (getSubscriptionDetails(sku) != null) {
                        subscriptionSkus.add(sku);
                    }
                }
                return subscriptionSkus;
            }

            // Collects SKUs that are neither a known subscription nor a known managed product, so
            // their type must be fetched before the auto-renewable flag can be set.
            private List<String> extractUnknownTypeSkus(List<TransactionValidator.TransactionStatus> transactionStatusList) {
                List<String> unknownTypeSkus = new ArrayList<>();
                for (TransactionValidator.TransactionStatus transactionStatus : transactionStatusList) {
                    String sku = transactionStatus.getSku();
                    if (getSubscriptionDetails(sku) == null && getManagedProductDetails(sku) == null) {
                        unknownTypeSkus.add(sku);
                    }
                }
                return unknownTypeSkus;
            }

            @Override
            public void onTransactionStatusReceived(
                    List<TransactionValidator.TransactionStatus> transactionStatusList,
                    boolean transacting
            ) {
                List<String> unknownTypeSkus = extractUnknownTypeSkus(transactionStatusList);
                if (unknownTypeSkus.isEmpty()) {
                    // All types are already known, so the subscription list is computed at once.
                    markAsInitializedAndSendTransactionEventAndNotifyListeners(transactionStatusList, extractSubscriptionSkus(transactionStatusList), transacting);
                } else {
                    // queryDetails stores whatever details the store returns in the repository, so
                    // extractSubscriptionSkus, run again in either branch, can now recognise newly
                    // learned subscriptions.
                    queryDetails(unknownTypeSkus, new DetailsCallback() {
                        @Override
                        public void onSucceeded(List<ManagedProductDetails> managedProductDetailsList, List<SubscriptionDetails> subscriptionDetailsList) {
                            markAsInitializedAndSendTransactionEventAndNotifyListeners(transactionStatusList, extractSubscriptionSkus(transactionStatusList), transacting);
                        }

                        @Override
                        public void onFailed() {
                            // Even when the lookup is incomplete the results are still delivered;
                            // SKUs whose type stays unknown are then reported as not
                            // auto-renewable.
                            markAsInitializedAndSendTransactionEventAndNotifyListeners(transactionStatusList, extractSubscriptionSkus(transactionStatusList), transacting);
                        }
                    });
                }
            }
        };
    }

    /**
     * Skips the store entirely: after 3.5 seconds on the main thread it reports a fake validated
     * transaction as a non-subscription, stores it in the purchase map and reports success.
     */
    private void fakePurchaseProduct(final String sku) {
        mainHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        TransactionValidator.TransactionStatus transactionStatus = TransactionValidator.TransactionStatus.fake(sku);
                        // An empty subscription list means the fake SKU is always reported with
                        // autoRenewable false.
                        sendInAppTransactionEvent(Collections.singletonList(transactionStatus), new ArrayList<String>(), true);
                        managedVerifiedPurchaseStatus(Collections.singletonList(transactionStatus));
                        notifyPurchaseCompleted(true);
                    }
                },
                3500
        );
    }

    /**
     * Linear search by token across all purchased products; returns null when no entry matches.
     */
    private PurchasedProduct getPurchasedProduct(String purchaseToken) {
        PurchasedProduct foundPurchasedProduct = null;
        for (PurchasedProduct purchasedProduct : this.skuToPurchasedProducts.values()) {
            if (purchasedProduct.getPurchaseToken().equals(purchaseToken)) {
                foundPurchasedProduct = purchasedProduct;
                break;
            }
        }
        return foundPurchasedProduct;
    }

    /**
     * Keys persisted transactions by SKU; if two share a SKU, the one later in the repository's
     * list wins.
     */
    private Map<String, VerifiedTransactionRepository.VerifiedTransaction> getVerifiedTransactionMap() {
        List<VerifiedTransactionRepository.VerifiedTransaction> verifiedTransactions = verifiedTransactionRepository.getVerifiedTransactions();
        Map<String, VerifiedTransactionRepository.VerifiedTransaction> skuToVerifiedTransactionMap = new HashMap<>();
        for (VerifiedTransactionRepository.VerifiedTransaction verifiedTransaction : verifiedTransactions) {
            skuToVerifiedTransactionMap.put(verifiedTransaction.getSku(), verifiedTransaction);
        }
        return skuToVerifiedTransactionMap;
    }

    /**
     * Save the map of purchases.
     */
    private void managedVerifiedPurchaseStatus(List<TransactionValidator.TransactionStatus> transactionStatuses) {
        // Each status becomes a PurchasedProduct whose verified flag comes from isValidated(), so
        // products that failed validation are still stored, only marked unverified.
        for (TransactionValidator.TransactionStatus transactionStatus : transactionStatuses) {
            PurchasedProduct purchasedProduct = new PurchasedProduct(
                    transactionStatus.getSku(),
                    transactionStatus.getToken(),
                    transactionStatus.getQuantity(),
                    transactionStatus.isValidated()
            );
            this.skuToPurchasedProducts.put(transactionStatus.getSku(), purchasedProduct);
        }
        // Listeners are notified once per batch, after every status has been stored.
        notifyPurchasedProductsChanged();
    }

    private void markAsInitialized() {
        // Both this check and the one in setInitialization mean listeners hear about the move to
        // INITIALIZED_SUCCEEDED only once, however many results arrive.
        if (this.initialization == Initialization.INITIALIZED_SUCCEEDED) {
            return;
        }
        setInitialization(Initialization.INITIALIZED_SUCCEEDED);
    }

    private void markAsInitializedAndSendTransactionEventAndNotifyListeners(
            List<TransactionValidator.TransactionStatus> optionsTransactionStatus,
            List<String> subscriptionSkus,
            boolean transacting
    ) {
        // The order matters: transaction events go out before the status change, and the purchase
        // map is updated before any purchase-completed notice, so purchase listeners already have
        // the new products when they hear the result.
        sendInAppTransactionEvent(optionsTransactionStatus, subscriptionSkus, transacting);
        markAsInitialized();
        managedVerifiedPurchaseStatus(optionsTransactionStatus);
        // Only results coming from a live purchase finish a purchase flow; refreshes use
        // transacting false and stay silent here.
        if (transacting) {
            notifyPurchaseCompleted(true);
        }
    }

    private void notifyInitializationStatusChanged() {
        for (BillingManagerListener listener : managerStatusListeners) {
            listener.onInitializationStatusChanged();
        }
    }

    private void notifyInternalError(Throwable t) {
        for (BillingManagerListener listener : managerStatusListeners) {
            listener.onInternalError(t);
        }
    }

    /** Send event to notify that a payment has just been completed (whatever the result). */
    private void notifyPurchaseCompleted(boolean succeeded) {
        for (PurchaseListener listener : purchaseListeners) {
            listener.onPurchaseCompleted(succeeded);
        }
    }

    /** Send event to notify that the purchased products changed. */
    private void notifyPurchasedProductsChanged() {
        // A single snapshot list is built and shared by all listeners, so each one sees the same
        // contents.
        List<PurchasedProduct> purchasedProducts = new ArrayList<>(this.skuToPurchasedProducts.values());
        for (PurchaseListener listener : purchaseListeners) {
            listener.onPurchasedProductsChanged(purchasedProducts);
        }
    }

    private void queryStoreProductDetails(
            String sku,
            final ProductCallback callback
    ) {
        // The same one-item list is sent as both the managed and the subscription query, because
        // the SKU's type is not known yet.
        List<String> skus = new ArrayList<>();
        skus.add(sku);
        storeBillingManager.queryStoreProductDetails(
                skus,
                skus,
                (managedProductStoreProductDetailsList, subscriptionStoreProductDetailsList) -> {
                    if (managedProductStoreProductDetailsList.isEmpty() && subscriptionStoreProductDetailsList.isEmpty()) {
                        // Managed product & subscription details not found
                        callback.completed(null, null);
                        return;
                    }

                    // A SKU found as both types is treated like an unknown one, so the purchase is
                    // reported as failed instead of being launched.
                    if (!managedProductStoreProductDetailsList.isEmpty() && !subscriptionStoreProductDetailsList.isEmpty()) {
                        // Managed product & subscription details found for this sku
                        callback.completed(null, null);
                        return;
                    }

                    StoreProductDetails storeProductDetails;
                    ProductType productType;
                    if (!managedProductStoreProductDetailsList.isEmpty()) {
                        // Managed product only exists for an SKU
                        storeProductDetails = managedProductStoreProductDetailsList.get(0);
                        productType = ProductType.MANAGED_PRODUCT;
                    } else {
                        // Subscription only exists for an SKU
                        storeProductDetails = subscriptionStoreProductDetailsList.get(0);
                        productType = ProductType.SUBSCRIPTION;
                    }
                    callback.completed(storeProductDetails, productType);
                }
        );
    }

    /**
     * Asks the store for subscription history SKUs, fetches their details, then always goes on to
     * updatePurchasedProducts whether the lookup succeeds or fails; this is the step that finally
     * leads initialization to its validator results.
     */
    private void querySubscriptionPurchaseHistoryAsync() {
        this.storeBillingManager.querySubscriptionPurchaseHistory(
                subscriptionsHistorySkus -> queryDetails(subscriptionsHistorySkus, new DetailsCallback() {
                    @Override
                    public void onSucceeded(List<ManagedProductDetails> managedProductDetailsList, List<SubscriptionDetails> subscriptionDetailsList) {
                        for (SubscriptionDetails details: subscriptionDetailsList) {
                            // Sets the flag when any returned subscription has a non-zero
                            // getFreeTrial() value.
                            if (details.getSku().equals(details.getSku()) && details.getFreeTrial() != 0) {
                                alreadyHasOnceFreeTrial = true;
                                break;
                            }
                        }
                        updatePurchasedProducts();
                    }

                    @Override
                    public void onFailed() {
                        updatePurchasedProducts();
                    }
                })
        );
    }

    /**
     * Rebuilds the persisted entry from the in-memory product for this token and asks the
     * repository to delete it; the product must still be in the map, because a null lookup would
     * fail when its SKU is read.
     */
    private void removeVerifiedTransaction(String purchaseToken) {
        PurchasedProduct purchasedProduct = getPurchasedProduct(purchaseToken);
        VerifiedTransactionRepository.VerifiedTransaction verifiedTransaction = new VerifiedTransactionRepository.VerifiedTransaction(
                purchasedProduct.getSku(),
                purchaseToken,
                purchasedProduct.getQuantity()
        );
        verifiedTransactionRepository.removeVerifiedTransaction(verifiedTransaction);
    }

    private void restorePurchasesWithVerifiedTransaction(
            List<StorePurchase> storePurchases,
            Map<String, VerifiedTransactionRepository.VerifiedTransaction> verifiedTransactionMap
    ) {
        // Persisted data wins over the store: a SKU with a saved verified transaction keeps the
        // saved token and quantity and is marked verified; otherwise the store token is used with
        // quantity 1 and verified false.
        for (StorePurchase storePurchase : storePurchases) {
            String sku = storePurchase.sku;
            VerifiedTransactionRepository.VerifiedTransaction savedTransaction = verifiedTransactionMap.get(sku);
            if (savedTransaction != null) {
                // Transaction is known as verified by persisted cache
                PurchasedProduct purchasedProduct = new PurchasedProduct(
                        sku,
                        savedTransaction.getToken(),
                        savedTransaction.getQuantity(),
                        true
                );
                this.skuToPurchasedProducts.put(sku, purchasedProduct);
            } else {
                // Transaction is not recognized as verified
                PurchasedProduct purchasedProduct = new PurchasedProduct(
                        sku,
                        storePurchase.purchaseToken,
                        1,
                        false
                );
                this.skuToPurchasedProducts.put(sku, purchasedProduct);
            }
        }
        notifyPurchasedProductsChanged();
    }

    /**
     * Runs only from the constructor and fills the map from persisted data alone, before any store
     * query.
     */
    private void restoreVerifiedPurchasedProducts() {
        List<VerifiedTransactionRepository.VerifiedTransaction> verifiedTransactions = this.verifiedTransactionRepository.getVerifiedTransactions();
        for (VerifiedTransactionRepository.VerifiedTransaction transaction : verifiedTransactions) {
            String sku = transaction.getSku();
            PurchasedProduct purchasedProduct = new PurchasedProduct(sku, transaction.getToken(), transaction.getQuantity(), true);
            this.skuToPurchasedProducts.put(sku, purchasedProduct);
        }
    }

    /** Send event to every listener for each received transaction status. */
    private void sendInAppTransactionEvent(
            List<TransactionValidator.TransactionStatus> optionsTransactionStatus,
            List<String> subscriptionSkus,
            boolean transacting
    ) {
        // Sends one event per pair of status and listener; with 2 statuses and 3 listeners that is
        // 6 calls, grouped by status.
        for (TransactionValidator.TransactionStatus transactionStatus : optionsTransactionStatus) {
            for (BillingManagerListener listener : managerStatusListeners) {
                String sku = transactionStatus.getSku();
                listener.onBillingTransactionReceived(
                        sku,
                        subscriptionSkus.contains(sku),
                        transactionStatus.getToken(),
                        transactionStatus.isValidated(),
                        transacting
                );
            }
        }
    }

    private void setInitialization(Initialization initialization) {
        // Setting the current value again is a no-op, so listeners are told only about real
        // changes.
        if (this.initialization == initialization) {
            return;
        }
        this.initialization = initialization;
        notifyInitializationStatusChanged();
    }

    private void updatePurchasedProducts() {
        // The map is emptied before the asynchronous store query, so anyone reading
        // getPurchasedProducts in between sees an empty list.
        this.skuToPurchasedProducts.clear();
        this.storeBillingManager.queryStorePurchases(
                new StoreBillingManager.QueryStorePurchasesCallback() {
                    @Override
                    public void onStorePurchasesResponse(List<StorePurchase> storePurchases, List<String> subscriptionSkus) {
                        // The persisted map is read when the store responds, not when the query
                        // starts, so a removal done just before this refresh has already taken
                        // effect.
                        Map<String, VerifiedTransactionRepository.VerifiedTransaction> verifiedTransactionMap = getVerifiedTransactionMap();
                        // Update purchase map from store purchases and persisted verified transactions
                        restorePurchasesWithVerifiedTransaction(
                                storePurchases,
                                verifiedTransactionMap
                        );
                        // Raw transactions to verified
                        Set<Transaction> transactions = new HashSet<>();

                        List<Transaction> transactionFromPurchases = storeBillingManager.transactionsFromPurchases(
                                subscriptionSkus,
                                storePurchases
                        );
                        transactions.addAll(transactionFromPurchases);

                        List<Transaction> transactionFromVerifiedTransactions = storeBillingManager.transactionsFromVerifiedTransactions(
                                subscriptionSkus,
                                verifiedTransactionMap.values()
                        );
                        transactions.addAll(transactionFromVerifiedTransactions);
                        verifyTransactions(transactions, false);
                    }
                }
        );
    }

    /** Verify the given transactions. */
    private void verifyTransactions(Collection<Transaction> verifiedTransactions, boolean transacting) {
        // An empty batch is still passed to the full validator rather than dropped, so this call
        // is not skipped even when there is nothing to check.
        if (verifiedTransactions.isEmpty()) {
            transactionValidator.verifyTransactions(new ArrayList<Transaction>(), transacting);
            return;
        }
        // Split the validator transactions
        List<Transaction> noOpTransactions = new ArrayList<>();
        List<Transaction> queue = new ArrayList<>();
        for (Transaction transaction : verifiedTransactions) {
            // If SUBSCRIPTION is in the disabled list, subscriptions go to the no-op validator and
            // every other transaction to the full one; otherwise non-subscriptions go to the no-op
            // validator and subscriptions to the full one.
            if (
                    (this.transactionValidationDisabled.contains(TransactionProductType.SUBSCRIPTION) && transaction.subscription) ||
                            (!this.transactionValidationDisabled.contains(TransactionProductType.SUBSCRIPTION) && !transaction.subscription)
            ) {
                noOpTransactions.add(transaction);
            } else {
                queue.add(transaction);
            }
        }
        // Both validators are always called, even with an empty list, and each reports back
        // through its own listener.
        this.transactionValidatorNoOp.verifyTransactions(noOpTransactions, transacting);
        this.transactionValidator.verifyTransactions(queue, transacting);
    }

    @Override
    public void addBillingManagerListener(BillingManagerListener listener) {
        // The contains check keeps each listener from being registered twice, so it gets each
        // event only once.
        if (!this.managerStatusListeners.contains(listener)) {
            this.managerStatusListeners.add(listener);
        }
    }

    @Override
    public void addPurchaseListener(PurchaseListener listener) {
        if (!this.purchaseListeners.contains(listener)) {
            this.purchaseListeners.add(listener);
        }
    }

    @Override
    public boolean alreadyHasOnceFreeTrial() {
        return alreadyHasOnceFreeTrial;
    }

    /**
     * Only tokens already in the purchase map may be consumed; an unknown token throws
     * IllegalStateException before the store is contacted.
     */
    @Override
    public void consume(String purchaseToken, final ConsumeCallback callback) {
        Precondition.checkNotNull(purchaseToken);
        Precondition.checkNotNull(callback);

        PurchasedProduct purchasedProduct = getPurchasedProduct(purchaseToken);
        if (purchasedProduct == null) {
            throw new IllegalStateException("Unknown purchase token used to consume a product: " + purchaseToken);
        }

        this.storeBillingManager.consume(
            purchaseToken,
            new StoreBillingManager.ConsumeCallback() {
                @Override
                public void onConsumed(boolean succeeded, String purchaseToken) {
                    // The caller's callback runs before the persisted entry is removed and before
                    // the refresh starts.
                    callback.onConsumed(succeeded, purchaseToken);

                    // Consumption passed we need to:
                    // - Remove the persisted verified transaction
                    // - Refresh the purchased products
                    if (succeeded) {
                        // Removal must come before updatePurchasedProducts, because that refresh
                        // rebuilds the map from the persisted repository and would otherwise bring
                        // the consumed product back as verified.
                        removeVerifiedTransaction(purchaseToken);
                        updatePurchasedProducts();
                    }
                }
            });
    }

    @Override
    public Initialization getInitialization() {
        return this.initialization;
    }

    @Override
    public ManagedProductDetails getManagedProductDetails(String sku) {
        return this.productDetailsRepository.getManagedProductDetails(sku);
    }

    @Override
    public List<ManagedProductDetails> getManagedProductDetailsList() {
        return this.productDetailsRepository.getManagedProductDetailsList();
    }

    @Override
    public List<PurchasedProduct> getPurchasedProducts() {
        // Returns a new list, so callers can change it without touching the internal map.
        return new ArrayList<>(this.skuToPurchasedProducts.values());
    }

    @Override
    public SubscriptionDetails getSubscriptionDetails(String sku) {
        return this.productDetailsRepository.getSubscriptionDetails(sku);
    }

    @Override
    public List<SubscriptionDetails> getSubscriptionDetailsList() {
        return this.productDetailsRepository.getSubscriptionDetailsList();
    }

    /**
     * Initialize the {@link BillingManager} instance if not already done.
     */
    @Override
    public void initialize() {
        // Any state other than IDLE returns at once, so calls made while initializing or after
        // success change nothing.
        if (this.initialization != Initialization.IDLE) {
            // KIT already initialized or pending
            return;
        }
        // Listeners hear about INITIALIZING before any store work starts.
        setInitialization(Initialization.INITIALIZING);

        this.transactionValidator.addListener(this.createTransactionValidatorListener());
        this.transactionValidatorNoOp.addListener(this.createTransactionValidatorListener());

        // Store listeners are attached right after the store is initialized, and the history query
        // that drives the rest of initialization starts last.
        storeBillingManager.initialize();
        storeBillingManager.addPurchaseListener(storePurchaseListener);
        storeBillingManager.addStoreBillingListener(storeBillingManagerListener);
        querySubscriptionPurchaseHistoryAsync();
    }

    @Override
    public void purchaseProduct(Activity activity, final String sku) {
        Precondition.checkNotNull(activity);
        Precondition.checkNotNull(sku);

        // With fake purchases on, the activity and the store are not used at all.
        if (this.fakePurchaseActivated) {
            fakePurchaseProduct(sku);
        } else {
            queryStoreProductDetails(sku, (details, productType) -> {
                // A SKU that is unknown or of ambiguous type is reported as a failed purchase;
                // otherwise the store flow is launched and its result arrives later through
                // storePurchaseListener.
                if (details == null) {
                    notifyPurchaseCompleted(false);
                    return;
                }
                switch (productType) {
                    case MANAGED_PRODUCT:
                        storeBillingManager.purchaseProduct(activity, StoreBillingManager.ProductType.MANAGED_PRODUCT, sku);
                        break;
                    case SUBSCRIPTION:
                        storeBillingManager.purchaseProduct(activity, StoreBillingManager.ProductType.SUBSCRIPTION, sku);
                        break;
                }
            });
        }
    }

    @Override
    public void queryDetails(
            List<String> inAppProductSkus,
            final DetailsCallback callback
    ) {
        // An empty request succeeds at once with empty lists and never reaches the store.
        if (inAppProductSkus.isEmpty()) {
            callback.onSucceeded(new ArrayList<ManagedProductDetails>(), new ArrayList<SubscriptionDetails>());
            return;
        }

        this.storeBillingManager.queryStoreProductDetails(
            inAppProductSkus,
            inAppProductSkus,
            (managedProductStoreProductDetailsList, subscriptionStoreProductDetailsList) -> {
                // The repository caches whatever came back even when the request was only partly
                // answered, so later lookups can still find those SKUs after onFailed.
                productDetailsRepository.addManagedProducts(managedProductStoreProductDetailsList);
                productDetailsRepository.addSubscriptions(subscriptionStoreProductDetailsList);

                // Everything queried ?
                if (containsEveryDetails(inAppProductSkus, managedProductStoreProductDetailsList, subscriptionStoreProductDetailsList)) {
                    List<ManagedProductDetails> managedProductDetailsList = ManagedProductDetails.create(managedProductStoreProductDetailsList);
                    List<SubscriptionDetails> subscriptionDetailsList = SubscriptionDetails.create(subscriptionStoreProductDetailsList);
                    callback.onSucceeded(managedProductDetailsList, subscriptionDetailsList);
                } else {
                    callback.onFailed();
                }
            }
        );
    }

    @Override
    public void removeBillingManagerListener(BillingManagerListener listener) {
        // Removes one matching registration; since add never makes duplicates, the listener stops
        // getting events.
        this.managerStatusListeners.remove(listener);
    }

    @Override
    public void removePurchaseListener(PurchaseListener listener) {
        this.purchaseListeners.remove(listener);
    }
}

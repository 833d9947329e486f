/*
 * Keeps a process-wide account session in step with billing. Initialize either refreshes an
 * existing signed-in user (credential state, then features) or signs up anonymously. Any outcome,
 * success or failure, moves state to INITIALIZED, notifies listeners, syncs already owned
 * purchases if billing is ready, and subscribes to later billing transactions. Every purchase sent
 * to the account goes through validatePurchase, which first ensures an account exists, then
 * validates the receipt and refreshes features, logging the step that fails. The listener list and
 * state are plain fields with no locking around them.
 */
package com.ralvalor.sdk.appkits.helper.account

import com.ralvalor.sdk.accountkit.AccountManager
import com.ralvalor.sdk.accountkit.AuthType
import com.ralvalor.sdk.accountkit.InAppType
import com.ralvalor.sdk.basekit.log.Log
import com.ralvalor.sdk.billingkit.BillingManager
import com.ralvalor.sdk.billingkit.ManagedProductDetails
import com.ralvalor.sdk.billingkit.SubscriptionDetails

object AccountHelper {

    // region Inner classes
    enum class InitializationState {
        /**
         * IDLE is the only state from which initialize proceeds; INITIALIZING makes repeat calls
         * return while account requests run, and INITIALIZED is set once one of them ends.
         */
        IDLE,
        INITIALIZING,
        INITIALIZED
    }
    // endregion

    // region Internal Fields
    private val listeners = ArrayList<AccountHelperListener>()
    /**
     * Nothing here sets it back to IDLE, so initialize does its work at most once per process.
     */
    private var state = InitializationState.IDLE
    // endregion

    // region Internal methods
    private fun ensureAnonymousAccount(
        accountManager: AccountManager,
        callback: AccountManager.SimpleRequestCallback
    ) {
        // A user whose authType is None has no account yet; any other type counts as signed in,
        // and the callback succeeds at once on the caller's thread.
        val currentUser = accountManager.currentUser
        if (currentUser.authType == AuthType.None) {
            accountManager.signUpAnonymously(callback)
        } else {
            callback.onRequestSucceeded()
        }
    }

    /**
     * Called from each terminal callback of initialize, on success and on failure alike, so an
     * account error still finishes initialization.
     */
    private fun completeInitialization(
        accountManager: AccountManager,
        billingManager: BillingManager
    ) {
        state = InitializationState.INITIALIZED

        // Listeners added after this point miss the event; callers can check isInitialized
        // instead.
        listeners.forEach {
            it.onAccountHelperInitialized()
        }

        // If billing is not ready yet, existing purchases are not synced here; the listener below
        // handles only new transactions, and its status-change hook does nothing.
        val initialization = billingManager.initialization

        // Sync existing purchases when billing is ready
        if (initialization == BillingManager.Initialization.INITIALIZED_SUCCEEDED) {
            syncPurchases(accountManager, billingManager)
        }

        // Because initialize runs once, this listener is normally added only once.
        billingManager.addBillingManagerListener(object :
            BillingManager.BillingManagerListener {

            override fun onBillingTransactionReceived(
                sku: String,
                consumable: Boolean,
                purchaseToken: String,
                originHasMadePurchaseEasy: Boolean,
                originHasReceivedTransaction: Boolean
            ) {
                val inAppType = if (consumable) {
                    InAppType.Subscription
                } else {
                    InAppType.Product
                }

                // Validate the purchase
                validatePurchase(accountManager, sku, inAppType, purchaseToken)
            }

            override fun onInitializationStatusChanged() = Unit

            override fun onInternalError(throwable: Throwable) {
                logError("Billing kit error : ${throwable.message}", throwable)
            }
        }
        )
    }

    /**
     * Chains three requests, each started only from the previous one's success: ensure an account,
     * validate the receipt, then refresh features. The first failure is logged and ends the chain,
     * with no retry and nothing reported to the caller.
     */
    internal fun validatePurchase(
        accountManager: AccountManager,
        inAppId: String,
        inAppType: InAppType,
        receipt: String
    ) {
        ensureAnonymousAccount(
            accountManager,
            object : AccountManager.SimpleRequestCallback {

                override fun onRequestFailed(errorCode: Int) {
                    logError(
                        "cannot be resolve request signUpAnonymously during validatePurchase Flow : errorCode -> $errorCode"
                    )
                }

                override fun onRequestSucceeded() {
                    accountManager.validatePurchase(
                        inAppId,
                        inAppType,
                        receipt,
                        object : AccountManager.SimpleRequestCallback {

                            override fun onRequestFailed(errorCode: Int) {
                                logError(
                                    "cannot be resolve request validatePurchase during validatePurchase Flow : errorCode -> $errorCode"
                                )
                            }

                            override fun onRequestSucceeded() {
                                accountManager.getFeatures(object : AccountManager.SimpleRequestCallback {

                                    override fun onRequestFailed(errorCode: Int) {
                                        logError(
                                            "cannot be resolve request getFeatures during validatePurchase Flow : errorCode -> $errorCode"
                                        )
                                    }

                                    // A successful feature refresh needs no further action; only
                                    // failures are logged.
                                    override fun onRequestSucceeded() = Unit
                                })
                            }
                        }
                    )
                }
            }
        )
    }

    private fun logError(message: String, throwable: Throwable) {
        Log.e("AccountHelper", message, throwable)
    }

    private fun logError(message: String) {
        Log.e("AccountHelper", message)
    }

    /**
     * Collects the SKUs of owned purchases and queries their details, using the answer only to
     * tell subscriptions from products. A SKU found among subscriptionDetails becomes a
     * Subscription; anything else, even one absent from both lists, becomes a Product. Example:
     * for purchases A and B, with only B in subscriptionDetails, A is validated as a Product and B
     * as a Subscription.
     */
    private fun syncPurchases(accountManager: AccountManager, billingManager: BillingManager) {
        val purchases = billingManager.purchasedProducts
        val skus = ArrayList<String>()
        for (purchase in purchases) {
            skus.add(purchase.sku)
        }

        billingManager.queryDetails(skus, object : BillingManager.DetailsCallback {

            // If the details query fails, no purchase is validated and nothing is logged.
            override fun onFailed() = Unit

            override fun onSucceeded(
                managedProductDetails: List<ManagedProductDetails>,
                subscriptionDetails: List<SubscriptionDetails>
            ) {
                // Each purchase starts its own validation chain, so one failure does not stop the
                // others.
                purchases.forEach { purchase ->
                    val sku = purchase.sku
                    val typeAndSku = if (subscriptionDetails.any { it.sku == sku }) {
                        InAppType.Subscription
                    } else {
                        InAppType.Product
                    }

                    // Sync purchase
                    validatePurchase(
                        accountManager,
                        sku,
                        typeAndSku,
                        purchase.purchaseToken
                    )
                }
            }
        })
    }
    // endregion

    // region Public methods
    @JvmStatic
    fun addListener(listener: AccountHelperListener) {
        // Duplicates are ignored, so a listener is notified at most once per event.
        if (listeners.contains(listener)) {
            return
        }

        listeners.add(listener)
    }

    @JvmStatic
    fun initialize(accountManager: AccountManager, billingManager: BillingManager) {
        // Repeat calls during or after initialization return immediately without running the
        // account flow again.
        if (state != InitializationState.IDLE) {
            return
        }

        state = InitializationState.INITIALIZING

        val callback = object : AccountManager.SimpleRequestCallback {

            override fun onRequestFailed(errorCode: Int) {
                completeInitialization(accountManager, billingManager)
            }

            override fun onRequestSucceeded() {
                completeInitialization(accountManager, billingManager)
            }
        }

        // For an existing account, a failed credential check still completes initialization
        // directly, while the features fetch reports through callback. A new user is signed up
        // anonymously instead.
        if (accountManager.currentUser.authType != AuthType.None) {
            accountManager.getMyCredentialAccountState(object :
                AccountManager.GetMyCredentialAccountStateCallback {

                override fun onGetMyCredentialAccountStateFailed(errorCode: Int) {
                    completeInitialization(accountManager, billingManager)
                }

                override fun onGetMyCredentialAccountStateSucceeded(
                    authType: AuthType,
                    authEmail: String?,
                    authID: String?,
                    isAdmin: Boolean
                ) {
                    accountManager.getFeatures(callback)
                }
            }
            )
        } else {
            accountManager.signUpAnonymously(callback)
        }
    }

    @JvmStatic
    fun isInitialized(): Boolean = state == InitializationState.INITIALIZED

    @JvmStatic
    fun removeListener(listener: AccountHelperListener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun signInAnonymously(accountManager: AccountManager, billingManager: BillingManager) {
        // Unlike initialize, this never changes state or notifies listeners, and it acts only when
        // no account exists.
        val currentUser = accountManager.currentUser
        if (currentUser.authType != AuthType.None) {
            return
        }

        accountManager.signUpAnonymously(object : AccountManager.SimpleRequestCallback {

            // A failed sign-up still syncs purchases when billing is ready, and each
            // validatePurchase then attempts anonymous sign-up again on its own.
            override fun onRequestFailed(errorCode: Int) {
                if (billingManager.initialization
                    != BillingManager.Initialization.INITIALIZED_SUCCEEDED
                ) {
                    return
                }

                // Sync purchases
                syncPurchases(
                    accountManager,
                    billingManager
                )
            }

            override fun onRequestSucceeded() {
                if (billingManager.initialization
                    != BillingManager.Initialization.INITIALIZED_SUCCEEDED
                ) {
                    return
                }

                // Sync purchases
                syncPurchases(
                    accountManager,
                    billingManager
                )
            }
        })
    }
    // endregion
}

/*
 * Checks a locally recorded purchase with the account backend, then refreshes the user's features,
 * before reporting the outcome to a BuyCompletion. verifyPurchase finds the purchase, decides
 * whether it is a subscription or a product, and starts validation. ValidationCallback requests
 * the features only after validation succeeds, and FeaturesCallback reports success only after
 * that second request succeeds. A missing purchase or either failed request ends in
 * completion.failed.
 */
package galleza

import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import com.ralvalor.sdk.accountkit.AccountManager
import com.ralvalor.sdk.accountkit.InAppType
import com.ralvalor.sdk.billingkit.BillingManager
import com.ralvalor.sdk.billingkit.PurchasedProduct

object PurchaseVerifier {
    fun verifyPurchase(
        billingManager: BillingManager,
        accountManager: AccountManager,
        sku: String,
        completion: BillingDelegate.BuyCompletion
    ) {
        // The first purchased product whose SKU matches is used. The result is null when nothing
        // matches.
        val purchase: PurchasedProduct? = billingManager.purchasedProducts.firstOrNull { it.sku == sku }
        if (purchase == null) {
            // No network request is made when the SKU was never purchased.
            completion.failed()
        } else {
            // The purchase is typed as a Subscription when billing returns subscription details
            // for the SKU, and as a Product otherwise.
            val type = if (billingManager.getSubscriptionDetails(purchase.sku) != null) {
                InAppType.Subscription
            } else {
                InAppType.Product
            }
            accountManager.validatePurchase(
                purchase.sku,
                type,
                purchase.purchaseToken,
                ValidationCallback(accountManager, completion)
            )
        }
    }

    private class ValidationCallback(
        private val accountManager: AccountManager,
        private val completion: BillingDelegate.BuyCompletion
    ) : AccountManager.SimpleRequestCallback {
        override fun onRequestFailed(statusCode: Int) {
            // The status code is dropped, so the caller only learns that the request failed.
            completion.failed()
        }

        override fun onRequestSucceeded() {
            accountManager.getFeatures(FeaturesCallback(completion))
        }

        private class FeaturesCallback(private val completion: BillingDelegate.BuyCompletion) :
            AccountManager.SimpleRequestCallback {
            override fun onRequestFailed(statusCode: Int) {
                completion.failed()
            }

            override fun onRequestSucceeded() {
                completion.succeeded()
            }
        }

    }
}

/*
 * Receives BillingManager callbacks on behalf of a BillingFacadeImpl. Initialization changes fan
 * out to the facade's listeners, received transactions are only logged, and internal errors are
 * thrown again to the caller of the callback.
 */
package zalleto

import android.util.Log
import com.ralvalor.sdk.billingkit.BillingManager

class BillingManagerListenerImpl(val billingFacade: BillingFacadeImpl) : BillingManager.BillingManagerListener {
    override fun onInternalError(throwable: Throwable) {
        throw throwable
    }

    override fun onInitializationStatusChanged() {
        // Re-trigger the event for the facade's listeners
        billingFacade.billingListeners.forEach {
            // No payload is passed, so listeners read the facade's status themselves.
            it.onStatusChanged()
        }
    }

    override fun onBillingTransactionReceived(
        sku: String,
        subscription: Boolean,
        token: String,
        verified: Boolean,
        isJustPurchased: Boolean
    ) {
        // A new transaction has been received.
        val message = "Transaction received: $sku, isSubscription: $subscription," +
                "verified: $verified and isJustPurchased: $isJustPurchased"
        // The message includes the sku and the flags but leaves out the purchase token.
        Log.d("TAG", message)
    }
}

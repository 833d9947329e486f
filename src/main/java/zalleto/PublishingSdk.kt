/*
 * Contract for an SDK object that is initialized with a Configuration plus account, billing and
 * event services. It reports a PublishingStatus, notifies listeners through onReady, and shows
 * content for a named placement in an Activity.
 */
package zalleto

import android.app.Activity
import com.ralvalor.sdk.publishing.Configuration

interface PublishingSdk {
    fun initialize(configuration: Configuration, accountManager: AccountService, billingManager: BillingFacade, eventLogger: EventManager)
    fun addListener(listener: PublishingListener)
    fun removeListener(listener: PublishingListener)
    fun getStatus(): PublishingStatus
    fun show(activity: Activity, placement: String)
    fun isOnBoardingComplete(): Boolean
    interface PublishingListener {
        fun onReady()
    }

    enum class PublishingStatus {
        IDLE, NOT_INITIALIZED, INITIALIZING, INITIALIZED
    }
}

/*
 * Defines the billing wrapper: callers initialise it with an EventManager, read a four-state
 * status and the underlying BillingManager, and register listeners that hear of status changes and
 * updates.
 */
package zalleto

import com.ralvalor.sdk.billingkit.BillingManager

interface BillingFacade {
    val status: BillingStatus
    val billingManager: BillingManager

    fun initialize(eventManager: EventManager)
    fun addListener(listener: BillingListener)
    fun removeListener(listener: BillingListener)

    enum class BillingStatus {
        IDLE,
        NOT_INITIALIZED,
        INITIALIZING,
        INITIALIZED
    }

    interface BillingListener {
        fun onStatusChanged()

        fun onUpdated()
    }
}

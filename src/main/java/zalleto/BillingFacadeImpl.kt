/*
 * Wraps a BillingModule whose BillingManager is created lazily, on the first access through
 * status, billingManager or initialize. initialize starts that manager, attaches a
 * BillingManagerListenerImpl that relays status changes to billingListeners, and installs the
 * helper's event-logging listener. The status getter maps the manager's initialization state onto
 * BillingFacade states.
 */
package zalleto

import com.ralvalor.sdk.appkits.helper.billing.BillingHelper
import com.ralvalor.sdk.billingkit.BillingConfig
import com.ralvalor.sdk.billingkit.BillingManager
import com.ralvalor.sdk.billingkit.BillingModule
import com.ralvalor.sdk.billingkit.TransactionProductType

class BillingFacadeImpl(
    private val baseConfigManager: BaseConfigManager,
) : BillingFacade {

    /**
     * Internal so that BillingManagerListenerImpl can fan out to it, and addListener keeps it free
     * of duplicates.
     */
    internal val billingListeners = mutableListOf<BillingFacade.BillingListener>()

    /**
     * Managed products and subscriptions are both passed to setTransactionProductTypeDisabled, and
     * fake purchases stay off.
     */
    private fun module() =
        BillingConfig.Builder()
            .setFakePurchaseActivated(false)
            .setTransactionProductTypeDisabled(
                listOf(TransactionProductType.MANAGED_PRODUCT, TransactionProductType.SUBSCRIPTION)
            )
            .build(baseConfigManager.baseConfig)
            .run { BillingModule(this) }

    private val manager by lazy {
        module().billingManager
    }

    override val billingManager: BillingManager get() = manager

    override val status: BillingFacade.BillingStatus
        get() = when (manager?.initialization) {
            BillingManager.Initialization.IDLE -> BillingFacade.BillingStatus.IDLE
            BillingManager.Initialization.INITIALIZING -> BillingFacade.BillingStatus.INITIALIZING
            BillingManager.Initialization.INITIALIZED_SUCCEEDED -> BillingFacade.BillingStatus.INITIALIZED
            else -> BillingFacade.BillingStatus.IDLE
        }

    /**
     * Each call adds another relay listener to the same manager.
     */
    override fun initialize(eventManager: EventManager) {
        manager.initialize()

        manager.addBillingManagerListener(BillingManagerListenerImpl(this))

        BillingHelper.installBillingListener(eventManager.getEventLogger(), manager)
    }

    override fun addListener(listener: BillingFacade.BillingListener) {
        if (!billingListeners.contains(listener)) {
            billingListeners.add(listener)
        }
    }

    override fun removeListener(listener: BillingFacade.BillingListener) {
        billingListeners.remove(listener)
    }

    private fun createListener() = BillingManagerListenerImpl(this@BillingFacadeImpl)
}

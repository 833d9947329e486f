/*
 * Creates the billing facade over the shared container's base config manager.
 */
package zalleto

class BillingManagerFactory {
    fun create(): BillingFacade {
        return BillingFacadeImpl(PublishingContainer.baseConfigManager)
    }
}

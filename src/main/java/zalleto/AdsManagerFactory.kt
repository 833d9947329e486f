/*
 * Builds the mediation service from the shared container's config manager, bundle provider and
 * context.
 */
package zalleto

class AdsManagerFactory {
    fun create(): MediationService {
        return with(PublishingContainer) {
            AdsManagerImpl(baseConfigManager, bundleProvider, context)
        }
    }
}

/*
 * Each create builds a new manager. The container's context must be an Application, or the cast
 * throws.
 */
package zalleto

import android.app.Application

/**
 * Builds the base config manager from the container's application context and bundle.
 */
class BaseConfigManagerFactory {
    fun create(): BaseConfigManager {
        return BaseConfigManagerImpl(PublishingContainer.context as Application, PublishingContainer.bundleProvider)
    }
}

/*
 * Supplies a SessionsInitializer, typed as Initializable, built on the shared base config manager.
 */
package zalleto

class ConfigManagerFactory {
    fun create(): Initializable {
        return SessionsInitializer(PublishingContainer.baseConfigManager)
    }
}

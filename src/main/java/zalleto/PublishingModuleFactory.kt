/*
 * Builds InitializationManagerImpl from six services taken from PublishingContainer. Creating it
 * forces each of their lazy values, so the container instance must already be set.
 */
package zalleto

class PublishingModuleFactory {
    fun createService(): Initializer {

        return InitializationManagerImpl(
            PublishingContainer.getAccountService(),
            PublishingContainer.getMediation(),
            PublishingContainer.getBilling(),
            PublishingContainer.getSession(),
            PublishingContainer.getEventManager(),
            PublishingContainer.getState()
        )
    }

}

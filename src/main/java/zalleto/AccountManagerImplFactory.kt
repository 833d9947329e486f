/*
 * Builds an AccountManagerImpl from the container's shared base config and bundle provider. The
 * container must already be initialized.
 */
package zalleto

class AccountManagerImplFactory() {
    fun createAccountService(): AccountService {
        return AccountManagerImpl(
            baseConfigManager = PublishingContainer.getBaseConfig(),
            bundleManager = PublishingContainer.getBundle()
        )
    }
}

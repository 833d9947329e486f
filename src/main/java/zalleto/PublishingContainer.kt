/*
 * Acts as a process-wide locator that creates each service lazily on first request and returns the
 * same instance afterwards. The companion holds one container. initialize stores a container built
 * from the application context, then passes the configuration to the Initializer module. Later
 * calls to initialize do nothing. Factories reach other services through the static getters, so
 * creating the module pulls in account, mediation, billing, session, event and state services in
 * turn. Each static getter dereferences the instance with !!, so a call before initialize throws
 * NullPointerException.
 */
package zalleto

import android.content.Context
import com.ralvalor.sdk.publishing.Configuration

class PublishingContainer(
    private val context: Context
) {

    /**
     * Kotlin's default lazy is synchronized, so each service is built once even under concurrent
     * first access.
     */
    private val accountServiceLazy: Lazy<AccountService> = lazy {
        AccountManagerImplFactory().createAccountService()
    }

    private val mediationLazy: Lazy<MediationService> = lazy {
        AdsManagerFactory().create()
    }

    private val baseConfigLazy: Lazy<BaseConfigManager> = lazy {
        BaseConfigManagerFactory().create()
    }

    private val billingLazy: Lazy<BillingFacade> = lazy {
        BillingManagerFactory().create()
    }

    private val bundleLazy: Lazy<BundleProvider> = lazy {
        BundleProviderFactory().createProvider()
    }

    private val sessionLazy: Lazy<PublishingSdk> = lazy {
        DynamicScreenManagerFactory().create()
    }

    private val eventManagerLazy: Lazy<EventManager> = lazy {
        EventManagerFactory().create()
    }

    private val moduleLazy: Lazy<Initializer> = lazy {
        PublishingModuleFactory().createService()
    }

    private val stateLazy: Lazy<Initializable> = lazy {
        ConfigManagerFactory().create()
    }

    fun getAccountService(): AccountService = accountServiceLazy.value
    fun getMediation(): MediationService = mediationLazy.value
    fun getBaseConfig(): BaseConfigManager = baseConfigLazy.value
    fun getBilling(): BillingFacade = billingLazy.value
    fun getBundle(): BundleProvider = bundleLazy.value
    fun getSession(): PublishingSdk = sessionLazy.value
    fun getEventManager(): EventManager = eventManagerLazy.value
    fun getModule(): Initializer = moduleLazy.value
    fun getState(): Initializable = stateLazy.value

    companion object {
        private var instance: PublishingContainer? = null

        private fun getInstance(): PublishingContainer? = instance

        private fun setInstance(container: PublishingContainer?) {
            instance = container
        }

        @JvmStatic
        fun initialize(configuration: Configuration) {
            // Only the first configuration takes effect.
            if (getInstance() != null) return
            // The application context is kept rather than the given context, so the container does
            // not hold on to an Activity.
            val safeContext = configuration.context.applicationContext
            setInstance(PublishingContainer(safeContext))
            // The instance must be stored before this call, because building the module goes
            // through the static getters, which need the instance.
            getModule().initialize(configuration)
        }

        fun getAccountService(): AccountService = getInstance()!!.getAccountService()
        fun getMediation(): MediationService = getInstance()!!.getMediation()
        fun getBaseConfig(): BaseConfigManager = getInstance()!!.getBaseConfig()
        fun getBilling(): BillingFacade = getInstance()!!.getBilling()
        fun getBundle(): BundleProvider = getInstance()!!.getBundle()
        val context: Context get() = getInstance()!!.context
        val baseConfigManager: BaseConfigManager get() = getBaseConfig()
        val bundleProvider: BundleProvider get() = getBundle()
        fun getSession(): PublishingSdk = getInstance()!!.getSession()
        fun getEventManager(): EventManager = getInstance()!!.getEventManager()
        fun getModule(): Initializer = getInstance()!!.getModule()
        fun getState(): Initializable = getInstance()!!.getState()
    }
}

/*
 * Coordinates start-up of the account, ads, billing, dynamic screen, event and session services
 * and merges their progress into one status for outside listeners. initialize starts the services
 * in dependency order and attaches an internal listener to five of them. Those internal listeners
 * translate service callbacks into calls on the registered Listeners. The status-change callbacks
 * carry no value, so receivers call getInitializationStatus, which combines four service statuses
 * and remembers the result in a field.
 */
package zalleto

import android.util.Log

import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.publishing.Configuration
import com.ralvalor.sdk.publishing.InitializationStatus
import com.ralvalor.sdk.publishing.Listener

internal class InitializationManagerImpl(
    private val accountManager: AccountService,
    private val adsManager: MediationService,
    private val billingManager: BillingFacade,
    private val dynamicScreenManager: PublishingSdk,
    private val eventManager: EventManager,
    private val sessionManager: Initializable,
) : Initializer {


    /**
     * Outside listeners; addListener keeps each instance once, and every internal listener below
     * fans out to all of them.
     */
    private val listeners = mutableListOf<Listener>()
    /**
     * Last combined status; it starts at IDLE and changes only inside getInitializationStatus.
     */
    private var initializationStatus = InitializationStatus.IDLE

    /**
     * Each internal listener is built once at construction, so the same instance goes to
     * addListener in initialize and to removeListener in unregisterListeners.
     */
    private val accountListener = createAccountListener()
    private val adsListener = createAdsListener()
    private val billingListener = createBillingListener()
    private val dynamicScreenListener = createDynamicScreenListener()
    private val eventListener = createEventListener()

    /**
     * Removes listener. See [addListener] for more details.
     */
    override fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    private fun createAdsListener(): MediationService.MediationListener {
        return object : MediationService.MediationListener {
            override fun onInterstitialDismissed() {
                // An interstitial dismissal (status AD_SDK_DISMISSED) is forwarded as
                // onInterstitialDismissed to every listener.
                listeners.forEach { listener -> listener.onInterstitialDismissed() }
            }

            /**
             * Every ads status change is first reported as a general status change. The GDPR
             * callback follows only while AdsKit is in INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2,
             * and it fires again on each later change that still finds that state.
             */
            override fun onStatusChanged() {
                listeners.forEach { listener -> listener.onInitializationStatusChanged() }
                if (AdsKit.getInitializationStatus() == AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2) {
                    listeners.forEach { listener -> listener.onGdprConsentReadyTobeAsked() }
                }
            }
        }
    }

    private fun createBillingListener(): BillingFacade.BillingListener {
        return object : BillingFacade.BillingListener {
            override fun onUpdated() {
                // nothing
            }

            override fun onStatusChanged() {
                listeners.forEach { listener ->
                    listener.onInitializationStatusChanged()
                }
            }
        }
    }

    private fun createDynamicScreenListener(): PublishingSdk.PublishingListener {
        return object : PublishingSdk.PublishingListener {
            /**
             * onReady arrives on every synchronization status change and on completed onboarding.
             * Once onboarding is complete, each later onReady calls onOnboardingCompleted again.
             * Each listener gets its status-change call just before its own onboarding call.
             */
            override fun onReady() {
                listeners.forEach { listener ->
                    listener.onInitializationStatusChanged()
                    if (DynamicScreen.onBoardingManager.isOnBoardingComplete) {
                        listener.onOnboardingCompleted()
                    }
                }
            }
        }
    }

    private fun createEventListener(): EventManager.EventListener {
        return object : EventManager.EventListener {
            override fun onEvent() {
                listeners.forEach { listener -> listener.onInitializationStatusChanged() }
            }
        }
    }

    private fun createAccountListener(): AccountService.AccountListener {
        return object : AccountService.AccountListener {
            override fun onAccountInitialized() {
                listeners.forEach { listener -> listener.onInitializationStatusChanged() }
            }

            /**
             * A user change is reported only as a premium change, not as a status change.
             */
            override fun onUserChanged() {
                listeners.forEach { listener -> listener.onPremiumChanged() }
            }
        }
    }

    /**
     * Computes the overall status from the statuses of all modules.
     */
    override fun getInitializationStatus(): InitializationStatus {
        // The session and event managers have no status here and do not count toward the result.
        val billingStatus = billingManager.status
        val adsStatus = adsManager.getStatus()
        val accountStatus = accountManager.getStatus()
        val dynamicScreenStatus = dynamicScreenManager.getStatus()

        // INITIALIZED needs all four modules INITIALIZED. Otherwise, any one INITIALIZING gives
        // INITIALIZING, and any other mix keeps the previous value. Example: billing INITIALIZED,
        // ads INITIALIZING, and account and dynamic screen IDLE gives INITIALIZING. If ads then
        // turns IDLE with nothing initializing, the result stays INITIALIZING. Likewise, a result
        // of INITIALIZED is kept when a module later reports IDLE.
        initializationStatus = if (billingStatus == BillingFacade.BillingStatus.INITIALIZED &&
            adsStatus == MediationService.MediationStatus.INITIALIZED &&
            accountStatus == AccountService.AccountStatus.INITIALIZED &&
            dynamicScreenStatus == PublishingSdk.PublishingStatus.INITIALIZED) {
            InitializationStatus.INITIALIZED
        } else if (billingStatus == BillingFacade.BillingStatus.INITIALIZING ||
            adsStatus == MediationService.MediationStatus.INITIALIZING ||
            accountStatus == AccountService.AccountStatus.INITIALIZING ||
            dynamicScreenStatus == PublishingSdk.PublishingStatus.INITIALIZING) {
            InitializationStatus.INITIALIZING
        } else {
            initializationStatus
        }

        // Logs the four raw statuses on every call, not only when the combined value changes.
        Log.d(
            TAG,
            "Acme Publishing modules initialization status:\n" +
                "Billing : $billingStatus\n" +
                "Ads     : $adsStatus\n" +
                "Account : $accountStatus \n" +
                "DS      : $dynamicScreenStatus"
        )

        return initializationStatus
    }

    /**
     * Starts the required initializations.
     */
    override fun initialize(configuration: Configuration) {
        // The order follows the dependencies. The event manager is initialized before billing and
        // ads receive it, and billing comes before the account service that takes it. The dynamic
        // screen module is last because it takes the account, billing and event managers.
        sessionManager.initialize()
        eventManager.initialize()
        eventManager.addListener(eventListener)
        billingManager.initialize(eventManager)
        billingManager.addListener(billingListener)
        adsManager.attachEventManager(eventManager)
        adsManager.addListener(adsListener)
        accountManager.initialize(billingManager)
        accountManager.addListener(accountListener)
        dynamicScreenManager.initialize(configuration, accountManager, billingManager, eventManager)
        // This listener is added after that module's initialize has already started
        // synchronization, so only onReady calls raised after this line reach the coordinator.
        dynamicScreenManager.addListener(dynamicScreenListener)
    }

    /**
     * Adds listener to be notified of status changes.
     * @param listener will be notified of changes.
     */
    override fun addListener(listener: Listener) {
        // Duplicates are ignored, so a listener added twice needs only one removeListener call.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Detaches the five internal listeners from the same service instances they were added to in
     * initialize.
     */
    private fun unregisterListeners() {
        accountManager.removeListener(accountListener)
        adsManager.removeListener(adsListener)
        billingManager.removeListener(billingListener)
        dynamicScreenManager.removeListener(dynamicScreenListener)
        eventManager.removeListener(eventListener)
    }

    companion object {
        private const val TAG = "InitializationManager"
    }
}

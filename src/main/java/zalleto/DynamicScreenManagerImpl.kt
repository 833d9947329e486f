package zalleto

import android.app.Activity
import android.content.Context

import com.ralvalor.android.sdk.dynamic_screen.main.AccountDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.AndroidApplicationCapability
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.Capability
import com.ralvalor.android.sdk.dynamic_screen.main.CountryDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams
import com.ralvalor.android.sdk.dynamic_screen.main.Dummy
import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.android.sdk.dynamic_screen.main.ListenerHelper
import com.ralvalor.android.sdk.dynamic_screen.main.MobileServicesDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.Requirement
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager
import com.ralvalor.android.sdk.dynamic_screen.main.UserQualifier
import com.ralvalor.android.sdk.dynamic_screen.on_boarding.OnBoardingManager
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.page_container_custom_ui.PageContainerCustomUi
import com.ralvalor.android.sdk.dynamic_screen_glide.GlideImageLoaderModule
import com.ralvalor.sdk.appkits.helper.dynamicscreen.DynamicScreenHelper
import com.ralvalor.sdk.eventkit.EventLogger
import com.ralvalor.sdk.publishing.Configuration

/**
 * Implementation of a [PublishingSdk]
 */
internal class DynamicScreenManagerImpl(
    private val baseConfigManager: BaseConfigManager,
    private val context: Context
) : PublishingSdk  {

    private val listeners = mutableListOf<PublishingSdk.PublishingListener>()


    /**
     * Removes the listener.
     */
    override fun removeListener(listener: PublishingSdk.PublishingListener) {
        listeners.remove(listener)
    }

    /**
     * Built once per instance so the same object is added in initialize and removed in
     * removeListener.
     */
    private val synchronizationListener = createSynchronizationListener()
    private fun createSynchronizationListener(): SynchronizationManager.Listener {
        return object : SynchronizationManager.Listener {
            override fun onStatusChanged() {
                // Every synchronization status change notifies onReady, not only the move to
                // SYNCHRONIZED; listeners should check getStatus themselves.
                listeners.forEach {
                    it.onReady()
                }
            }
        }
    }

    /**
     * Get [MobileServicesDelegate]
     */
    private fun createMobileServicesDelegate(): DefaultMobileServicesDelegate {
        return DefaultMobileServicesDelegate()
    }
    class DefaultMobileServicesDelegate : MobileServicesDelegate {
        /**
         * Always reports OTHER as the mobile services type.
         */
        override val mobileServices = MobileServicesDelegate.MobileServices.OTHER
    }

    private val onBoardingListener = createOnBoardingListener()
    private fun createOnBoardingListener(): OnBoardingManager.Listener {
        return object : OnBoardingManager.Listener {
            override fun onChanged() {
                // Listeners are told onReady only once onboarding is complete, and
                // markOnBoardingComplete runs after they are notified.
                if (DynamicScreen.onBoardingManager.isOnBoardingComplete) {
                    listeners.forEach {
                        it.onReady()
                    }

                    // Mark the onboarding as complete
                    DynamicScreen.onBoardingManager.markOnBoardingComplete()
                }
            }
        }
    }

    /**
     * Current [PublishingSdk.PublishingStatus]
     */
    override fun getStatus() = when (DynamicScreen.synchronizationManager.getStatus()) {
        // Maps synchronization states one to one: SYNCHRONIZING reads as INITIALIZING and
        // SYNCHRONIZED as INITIALIZED.
        SynchronizationManager.Status.IDLE -> PublishingSdk.PublishingStatus.IDLE
        SynchronizationManager.Status.SYNCHRONIZING -> PublishingSdk.PublishingStatus.INITIALIZING
        SynchronizationManager.Status.SYNCHRONIZED -> PublishingSdk.PublishingStatus.INITIALIZED
    }

    /**
     * Whether the onboarding is complete according to the dynamic screen module.
     */
    override fun isOnBoardingComplete(): Boolean {
        return DynamicScreen.onBoardingManager.isOnBoardingComplete
    }

    /**
     * Initialize the dynamic screen module
     */
    override fun initialize(
        configuration: Configuration,
        accountManager: AccountService,
        billingManager: BillingFacade,
        eventManager: EventManager,
    ) {
        // creates dispatcher and the listener
        val listenerDispatcher = ListenerHelper.Dispatcher()
        // The same logger feeds both the dispatcher listener and the account delegate, so their
        // events go to one sink.
        val eventLogger = eventManager.getEventLogger()
        val listener = DynamicScreenHelper.createListener(eventLogger)
        listenerDispatcher.addListener(listener)

        // create DynamicScreen
        DynamicScreen.initialize(
            baseConfigManager.baseConfig,
            createCapabilities(configuration),
            buildPlacementRequirements(configuration),
            createAccountDelegate(accountManager, eventLogger),
            Dummy.adsRewardDelegate,
            createBillingDelegate(billingManager, accountManager),
            createCountryDelegate(),
            createMobileServicesDelegate(),
            createUserQualifier(accountManager, billingManager),
            listenerDispatcher,
            createImageLoaderModule(),
            DynamicScreenHelper.createInAppProvider(
                context,
                billingManager.billingManager
            ),
            createCustomUi()
        )

        // debug params; a debug screen is only built when debug layouts are configured
        val debugScreen = if (configuration.dynamicScreenDebugLayoutRes.isEmpty()) {
            // An empty layout list skips the debug screen; a non-empty one must hold at least five
            // layout ids, indexes 0 to 4.
            null
        } else {
            createDebugScreen(configuration.dynamicScreenDebugLayoutRes)
        }
        // All debug switches are off and template mode is DISABLED; only the optional debug screen
        // varies.
        DynamicScreen.setDebugParams(
            DebugParams.create(
                false,
                false,
                false,
                null,
                null,
                null,
                null,
                null,
                debugScreen,
                getTemplateMode()
            )
        )

        // add listener to start using (SynchronizationManager + OnBoardingManager)
        DynamicScreen.synchronizationManager.addListener(synchronizationListener)
        // Listeners are attached before synchronization starts so the first status change is not
        // missed.
        DynamicScreen.onBoardingManager.addListener(onBoardingListener)

        // start synchronization
        DynamicScreen.synchronizationManager.startSynchronization()
    }

    private fun createCustomUi(): PageContainerCustomUi {
        return PageContainerCustomUi.Builder().build()
    }

    private fun createImageLoaderModule() =
        GlideImageLoaderModule(
            baseConfigManager.baseConfig
        ).createGlideImageLoader()

    /**
     * Fixed to DISABLED for every configuration.
     */
    private fun getTemplateMode() = DebugParams.TemplateMode.DISABLED

    private fun createAccountDelegate(
        accountService: AccountService,
        eventLogger: EventLogger
    ): AccountDelegate {
        return DynamicScreenHelper.createAccountDelegate(
            context,
            accountService.getAccountManager2(),
            emptyMap(),
            eventLogger,
            null
        )
    }

    private fun createUserQualifier(
        accountService: AccountService, billingFacade: BillingFacade
    ): UserQualifier {
        return DynamicScreenHelper.createUserQualifier(
            accountService.getAccountManager2(),
            billingFacade.billingManager
        ) { accountService.isPremium() }
    }

    private fun createBillingDelegate(
        billingFacade: BillingFacade,
        accountService: AccountService
    ): BillingDelegate {
        // Both callbacks are no-ops; billing delegate events are not forwarded anywhere.
        return DynamicScreenHelper.createBillingDelegate(
            billingFacade.billingManager,
            accountService.getAccountManager2(),
            {}
        ) { _, _ ->
        }
    }

    private fun createCountryDelegate() = CountryDelegateImpl()

    class CountryDelegateImpl : CountryDelegate {
        // Always reports OTHER as the country.
        override val country = CountryDelegate.Country.OTHER
    }

    private fun createCapabilities(configuration: Configuration): Set<Capability> {
        val capabilities = mutableSetOf<Capability>()
        configuration.dynamicScreenCapabilities.forEach {
            capabilities.add(it.convert())
        }
        // The application capability is always added with value 1, on top of the configured ones;
        // the set drops duplicates.
        capabilities.add(AndroidApplicationCapability(1))
        return capabilities.toSet()
    }

    private fun buildPlacementRequirements(
        configuration: Configuration
    ): Map<String, Set<Requirement>> {
        val requirementMap = mutableMapOf<String, Set<Requirement>>()
        val defaultRequirement = emptySet<Requirement>()
        // Only keys listed in dynamicScreenPlacementKeys get entries; a key without requirements
        // maps to an empty set.
        configuration.dynamicScreenPlacementKeys.forEach { placementKey ->
            val requirements =
                configuration.dynamicScreenPlacementToRequirements[placementKey] ?: emptySet()
            requirementMap[placementKey] =
                requirements.map { it.convertToDynamicScreen() }.toSet() + defaultRequirement
        }
        return requirementMap.toMap()
    }

    override fun show(activity: Activity, placementKey: String) {
        // FINISH_AFFINITY is passed as the close behaviour for every placement.
        DynamicScreen.pageContainerManager.startPlacement(
            activity,
            placementKey,
            PageContainerManager.CloseActionBehaviour.FINISH_AFFINITY
        )
    }

    /**
     * Adds [PublishingSdk.PublishingListener] to be notified of initialization state
     */
    override fun addListener(listener: PublishingSdk.PublishingListener) {
        // Adding the same listener twice keeps one entry, so it is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Expects at least five entries in layoutId; fewer throws IndexOutOfBoundsException.
     */
    private fun createDebugScreen(layoutId: List<Int>): DebugParams.DebugScreen {
        // TEMPLATE PAGE CONTAINER
        val storeTemplatePageContainer = DebugParams.DebugPageContainer.SinglePageContainer(
            "debug_android_citrus_sample_store",
            DebugParams.DebugPageContainer.Orientation.PORTRAIT,
            linkedSetOf("vip_weekly", "vip_yearly"),
            DebugParams.DebugPageContainer.Page(
                layoutId[0],
                setOf(
                    "action_buy"
                )
            )
        )
        // PAGE CONTAINER 1
        val pageContainer = DebugParams.DebugPageContainer.HorizontalMultiPagePageContainer(
            "debug_android_citrus_sample_onboarding",
            DebugParams.DebugPageContainer.Page(layoutId[4]),
            DebugParams.DebugPageContainer.Page(layoutId[3]),
            listOf(
                DebugParams.DebugPageContainer.Page(layoutId[4]),
                DebugParams.DebugPageContainer.Page(layoutId[4])
            ),
            listOf(
                DebugParams.DebugPageContainer.Page(layoutId[1]),
                DebugParams.DebugPageContainer.Page(
                    layoutId[2],
                    setOf("action_buy")
                )
            ),
            false,
            DebugParams.DebugPageContainer.Orientation.PORTRAIT,
            linkedSetOf("vip_weekly", "vip_yearly"),
            setOf("action_buy")
        )

        // Each graph refers to its page container by that container's own uuid, so the two must
        // stay paired.
        val navigationGraphs = mapOf(
            "CITR#anywhere#store" to
                DebugParams.DebugNavigationGraph(
                    "debug_android_citrus_sample_store",
                    storeTemplatePageContainer.pageContainerUuid,
                    emptyMap()
                ),

            "CITR#app_launch#onboarding" to
                DebugParams.DebugNavigationGraph(
                    "debug_android_citrus_sample_onboarding",
                    pageContainer.pageContainerUuid,
                    emptyMap()
                )
        )

        return DebugParams.DebugScreen(
            navigationGraphs,
            listOf(pageContainer, storeTemplatePageContainer)
        )
    }
}

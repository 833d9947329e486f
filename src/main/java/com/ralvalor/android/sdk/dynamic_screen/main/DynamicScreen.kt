package com.ralvalor.android.sdk.dynamic_screen.main

import com.ralvalor.android.sdk.dynamic_screen.input.InputManager
import com.ralvalor.android.sdk.dynamic_screen.on_boarding.OnBoardingManager
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.page_container_custom_ui.PageContainerCustomUi
import com.ralvalor.android.sdk.dynamic_screen.survey.SurveyManager
import com.ralvalor.sdk.basekit.BaseConfig
import rendaria.DynamicScreenGraphInternal
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

/**
 * Public entry point; every member lives in the companion so Java callers reach them as static
 * methods on DynamicScreen.
 */
class DynamicScreen {
    // region listener
    interface ErrorListener {
        fun onErrorReported(error: Error)
    }

    companion object {
        /**
         * Add an Error Listener to receive Ignore Errors
         */
        @JvmStatic
        fun addErrorListener(errorListener: ErrorListener) {
            // Delegates to the graph's error manager, so listeners receive errors only once the
            // graph provides that manager.
            graph.errorReporter.addErrorListener(errorListener)
        }

        /**
         * Remove a registered [ErrorListener]
         */
        @JvmStatic
        fun removeErrorListener(errorListener: ErrorListener) {
            // Removing a listener that was never added is left to the error manager to handle.
            graph.errorReporter.removeErrorListener(errorListener)
        }

        //endregion

        // region public prop
        /**
         * Minimum delay between two synchronization triggers in ms.
         */
        @JvmStatic
        internal val MIN_DELAY_BETWEEN_TWO_SYNCHRONIZATION_TRIGGER = TimeUnit.HOURS.toMillis(12)
        //endregion

        // region intialize
        /**
         * Initialize the Dynamic Screen API.
         * [getSynchronizationManager],
         * [getInputManager],
         * [getOnBoardingManager],
         * [getPageContainerManager],
         *
         * must be called after this api called itself.
         *
         * @param baseConfig Common data for the app
         * @param appCapabilities Description of capabilities set to true by the app
         * @param appPlacementKeyToRequirements Map to define [Requirement] for a given placement key
         * @param accountDelegate Complete user account management stuff
         * @param adsRewardDelegate The delegate in charge for interacting with your ads integration
         * @param billingDelegate Complete billing stuff
         * @param countryDelegate Complete country management stuff
         * @param mobileServicesDelegate The delegate that provides the mobile services
         * @param userQualifier User identifier for segmentation
         * @param imageLoader Image loader to display images
         */
        @JvmStatic
        fun initialize(
            baseConfig: BaseConfig,
            appCapabilities: Set<Capability>,
            appPlacementKeyToRequirements: Map<String, Set<Requirement>>,
            accountDelegate: AccountDelegate,
            adsRewardDelegate: AdsRewardDelegate,
            billingDelegate: BillingDelegate,
            countryDelegate: CountryDelegate,
            mobileServicesDelegate: MobileServicesDelegate,
            userQualifier: UserQualifier,
            listener: Listener,
            imageLoader: ImageLoader,
            inAppProvider: InAppProvider?,
            pageContainerCustomUi: PageContainerCustomUi
        ) {
            // A null provider is replaced by one that throws on every call, so a placement needing
            // in-app data fails loudly instead of showing empty prices.
            val inAppProviderSafe: InAppProvider = inAppProvider ?: object : InAppProvider {
                override fun getInApp(sku: String): InApp {
                    // Thrown synchronously from getInApp; callers see an exception rather than a
                    // fallback InApp.
                    throw IllegalStateException("Sku not supported: $sku")
                }

                override fun queryInApp(skus: List<String>, callback: InAppProvider.QueryInAppCallback) {
                    // The callback is never invoked here; the exception is the only signal.
                    throw IllegalStateException("Can't query in apps")
                }
            }
            // Supported in-app purchases always start as a fresh empty mutable list; the caller cannot
            // supply any.
            graph.initialize(
                baseConfig = baseConfig,
                appCapabilities = appCapabilities,
                appPlacementKeyToRequirements = appPlacementKeyToRequirements,
                imageLoader = imageLoader,
                supportedInAppsPurchases = mutableListOf(),
                inAppProvider = inAppProviderSafe,
                accountDelegate = accountDelegate,
                adsRewardDelegate = adsRewardDelegate,
                billingDelegate = billingDelegate,
                countryDelegate = countryDelegate,
                mobileServicesDelegate = mobileServicesDelegate,
                userQualifier = userQualifier,
                listener = listener,
                pageContainerCustomUi = pageContainerCustomUi
            )
        }

        /**
         * Return the [initialize] status.
         */
        @JvmStatic
        fun isInitialized(): Boolean {
            // Reflects the graph's state, so it turns true only after initialize has reached the
            // graph.
            return graph.isInitialized
        }
        //endregion

        // region DebugParams
        /**
         * Set a new DebugParams
         */
        @JvmStatic
        fun setDebugParams(debugParams: DebugParams) {
            graph.debugController.setDebugParams(debugParams)
        }
        //endregion

        // region graph
        @JvmStatic
        private val graph = DynamicScreenGraphInternal

        /**
         * Each getter re-reads the graph on every access rather than caching, and these are
         * documented as valid only after initialize.
         */
        val synchronizationManager: SynchronizationManager
            @JvmStatic
            get() = graph.synchronizationManager

        val inputManager: InputManager
            @JvmStatic
            get() = graph.inputManager

        val onBoardingManager: OnBoardingManager
            @JvmStatic
            get() = graph.onBoardingManager

        val pageContainerManager: PageContainerManager
            @JvmStatic
            get() = graph.pageContainerManager

        val surveyManager: SurveyManager
            @JvmStatic
            get() = graph.surveyManager
        //endregion
    }
}

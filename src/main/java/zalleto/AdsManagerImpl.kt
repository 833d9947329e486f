/*
 * Puts the AdsKit singleton behind MediationService. attachEventManager initialises AdsKit with a
 * config built from the bundle's placements and timeouts, then registers initialisation and
 * interstitial listeners. Those listeners relay AdsKit callbacks to this instance's listener list,
 * so status and dismissal notifications reach registered listeners only after attachEventManager
 * has run. Status queries read AdsKit's initialisation status on every call and cache nothing.
 * Every ad call uses the one placement key that each format map registers.
 */
package zalleto

import android.app.Activity
import android.content.Context
import com.ralvalor.sdk.adskit.AdsConfig
import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent
import com.ralvalor.sdk.appkits_helper_adskit.AdsHelper
import com.ralvalor.sdk.basekit.BaseConfig

internal class AdsManagerImpl(
    private val baseConfigManager: BaseConfigManager,
    private val bundleManager: BundleProvider,
    private val context: Context
) : MediationService {

    companion object {
        /**
         * Interstitial event status that sets adsReady to true in the first interstitial listener.
         */
        private const val READY_STATUS = 2000
    }

    private var adsReady: Boolean = false

    /**
     * Created on first use from MainHandlerSupplier. RewardedVideoCallback posts its own removal
     * through this handler, so the removal runs on the main looper and not inside the callback.
     */
    internal val mainHandler by lazy(MainHandlerSupplier)

    /**
     * Shared by the status and dismissal fan-outs. addListener ignores a listener that is already
     * present, by equality.
     */
    private val listeners = mutableListOf<MediationService.MediationListener>()

    /**
     * Fetched once, when the instance is built, and every format map reads its placements from
     * this same reference.
     */
    private val adUnitIds = bundleManager.getBundle()

    override fun attachEventManager(eventManager: EventManager) {
        // The config combines the bundle placements and timeouts with the manager's BaseConfig.
        AdsKit.init(buildAdsConfig(baseConfigManager.baseConfig))
        // Notification when the module AdsKit finish the initialization process.
        registerInitialisationListener()
        // This first listener only records readiness, and the second listener below does the
        // dispatching.
        AdsKit.addInterstitialListener {
            if (it.status == READY_STATUS)
                adsReady = true
        }
        // Integration of AdsHelpers which attach listeners to your EventLogger to
        // automatically log events.
        AdsHelper.attachAdsListeners(context, eventManager.getEventLogger())
        // Add a listener for Interstitial events.
        AdsKit.addInterstitialListener {
            dispatchInterstitialEvent(it)
        }
    }

    /**
     * Only status 1002 fans out to listeners as onInterstitialDismissed; all other statuses are
     * ignored here.
     */
    private fun dispatchInterstitialEvent(event: InterstitialEvent) {
        when (event.status) {
            InterstitialEvent.AD_SDK_DISMISSED -> {
                listeners.forEach {
                    it.onInterstitialDismissed()
                }
            }
            else -> {
                // Not handled here
            }
        }
    }

    /**
     * Any status other than the waiting-for-app-check one throws IllegalStateException through
     * error(). isReady() tests exactly that status, so callers can check it first.
     */
    override fun load(activity: Activity) {
        when (AdsKit.getInitializationStatus()) {
            AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2 -> {
                // The module is ready, it is safe to call showConsentActivity() methods
                AdsKit.showConsentActivity(activity)
            }
            else -> {
                // The module is not ready yet. Ensure isGdprConsentReadyToBeAsked() return true
                // before trying to display consent popup.
                error("AdsManager not ready, please use isGdprConsentReadyToBeAsked().")
            }
        }
    }

    /**
     * The when has no else branch, so it compiles only while these six cases cover every AdsKit
     * status. The four GDPR and mediation phases all collapse to INITIALIZING.
     */
    override fun getStatus(): MediationService.MediationStatus =
        when(AdsKit.getInitializationStatus()) {
            AdsKit.InitializationStatus.IDLE_0 -> MediationService.MediationStatus.NOT_INITIALIZED
            AdsKit.InitializationStatus.INITIALIZING_GDPR_1,
            AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2,
            AdsKit.InitializationStatus.INITIALIZING_GDPR_DISPLAYING_3,
            AdsKit.InitializationStatus.INITIALIZING_MEDIATION_4 -> MediationService.MediationStatus.INITIALIZING
            AdsKit.InitializationStatus.INITIALIZED_5 -> MediationService.MediationStatus.INITIALIZED
        }

    /**
     * Each call asks AdsKit to load a rewarded video.
     */
    override fun isEnabled(): Boolean =
        AdsKit.loadRewardedVideo("max_mediation")

    override fun isReady(): Boolean =
        AdsKit.getInitializationStatus() ==
                AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2

    override fun show(activity: Activity) =
        AdsKit.showInterstitial(activity, "max_mediation")

    override fun preload(activity: Activity) {
        AdsKit.loadInterstitial(activity, "max_mediation")
    }

    /**
     * The callback is registered before the video is shown, so it is already listening for the
     * outcome. Each call adds a new callback, which removes itself after either of its handled
     * statuses.
     */
    override fun initialize(onCompleted: ((Boolean) -> Unit)) {
        AdsKit.addRewardedVideoListener(RewardedVideoCallback(onCompleted, this))
        AdsKit.showRewardedVideo("max_mediation")
    }

    override fun addListener(listener: MediationService.MediationListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: MediationService.MediationListener) {
        listeners.remove(listener)
    }

    private fun registerInitialisationListener() {
        // This will register a listener that automatically tracks AdsKit status.
        AdsKit.addInitialisationListener {
            notifyStatusChanged()
        }
    }

    /**
     * Listeners receive no status argument, so they have to call getStatus() to learn the new
     * state.
     */
    private fun notifyStatusChanged() {
        listeners.forEach {
            it.onStatusChanged()
        }
    }

    /**
     * Each format map binds the same placement key to that format's placement from the bundle.
     */
    private fun interstitialConfig() = mapOf(
        "max_mediation" to adUnitIds.adsInterstitialMediationPlacement,
    )

    private fun bannerConfig() = mapOf(
        "max_mediation" to adUnitIds.adsBannerMediationPlacement,
    )

    private fun nativeAdsConfig() = mapOf(
        "max_mediation" to adUnitIds.adsNativeMediationPlacement,
    )

    private fun rewardedVideoConfig() = mapOf(
        "max_mediation" to adUnitIds.adsRewardedVideoMediationPlacement
    )

    /**
     * The interstitial and rewarded-video configs also take a delay and a timeout from the bundle,
     * and the BaseConfig is attached at build time.
     */
    private fun buildAdsConfig(baseConfig: BaseConfig): AdsConfig {
        val builder = AdsConfig.Builder()
        builder.setBannerConfig(bannerConfig())
        builder.setInterstitialConfig(
            adUnitIds.adsInterstitialMinDelayTimeout,
            interstitialConfig()
        )
        builder.setNativeAdsConfig(nativeAdsConfig())
        builder.setRewardedVideoConfig(
            adUnitIds.adsRewardedVideoTimeout,
            rewardedVideoConfig()
        )
        return builder.build(baseConfig)
    }
}

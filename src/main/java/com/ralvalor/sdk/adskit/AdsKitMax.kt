/*
 * Adapts the AppLovin MAX SDK to AdsKitWrapper and tracks an initialization status that moves from
 * IDLE_0 through consent steps to INITIALIZED_5. initialize stores the config and callback, then
 * creates the performance tracker and the rewarded manager before starting the SDK. The SDK's
 * completion callback either finishes initialization or stops at
 * INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2 until the app calls showConsentActivity or
 * skipConsentCheckStep. The banner and interstitial managers are created lazily on first request.
 * They share the tracker, ILRD dispatcher and ad loader with the rewarded manager, so none of them
 * can be obtained before initialize.
 */
package com.ralvalor.sdk.adskit

import android.app.Activity
import android.app.Application
import android.content.Context
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.ralvalor.sdk.adskit.ilrd.ILRDListener
import dalnonix.AdsKitBannerManager
import dalnonix.IlrdEventDispatcher
import dalnonix.IlrdEventDispatcherFactory
import dalnonix.InterstitialManager
import dalnonix.MaxAdEventListener
import dalnonix.MaxAdLoader
import dalnonix.MaxAdLoader2
import dalnonix.MaxRewardedVideoManager
import dalnonix.TrackerFactory
import dalnonix.UnsupportedConsentWrapper
import java.util.Objects

class AdsKitMax : AdsKitWrapper {

    /**
     * Set by initialize; managers get it through getAdsPerformanceTrackingManager, which throws
     * while it is still null.
     */
    private var adsPerformanceTrackingManager: MaxAdEventListener? = null

    private var adsConfig: AdsConfig? = null

    /**
     * A single dispatcher is passed to all three managers, so listeners added through
     * addILRDListener are registered on the one the managers hold.
     */
    private val ilrdManager: IlrdEventDispatcher by lazy { IlrdEventDispatcherFactory().createDispatcher() }

    /**
     * Built on the first getBannerManagerWrapper call; doing that before initialize throws because
     * the tracker is still null.
     */
    private val bannerManagerWrapperInternal: AdsKitWrapper.BannerManagerWrapper by lazy {
        createBannerManagerWrapper()
    }

    private val interstitialManagerWrapperInternal: AdsKitWrapper.InterstitialManagerWrapper by lazy {
        createInterstitialManagerWrapper()
    }

    /**
     * Assigned in initialize because it needs the Application; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rewardedVideoManagerWrapperInternal: AdsKitWrapper.RewardedVideoManagerWrapper

    private val consentWrapperInternal: AdsKitWrapper.ConsentWrapper by lazy { createConsentWrapper() }

    /**
     * One loader instance shared by every manager.
     */
    private val adNetworkInterceptorManager: MaxAdLoader2 by lazy { createAdNetworkInterceptor() }

    private fun createAdNetworkInterceptor() : MaxAdLoader2 {
        return MaxAdLoader()
    }

    private fun createBannerManagerWrapper() : AdsKitWrapper.BannerManagerWrapper {
        return AdsKitBannerManager(
            getAdsPerformanceTrackingManager(),
            ilrdManager,
            adNetworkInterceptorManager,
        )
    }

    private fun createConsentWrapper() : AdsKitWrapper.ConsentWrapper {
        return UnsupportedConsentWrapper()
    }

    private fun createInterstitialManagerWrapper() : AdsKitWrapper.InterstitialManagerWrapper {
        return InterstitialManager(
            getAdsPerformanceTrackingManager(),
            ilrdManager,
            adNetworkInterceptorManager,
        )
    }

    /**
     * Created during initialize, once the application is available from the config.
     */
    private fun createRewardedVideoManagerWrapper(application: Application) : AdsKitWrapper.RewardedVideoManagerWrapper {
        return MaxRewardedVideoManager(
            getAdsPerformanceTrackingManager(),
            application,
            ilrdManager,
            adNetworkInterceptorManager,
        )
    }

    private fun getAdsPerformanceTrackingManager() : MaxAdEventListener {
        // Objects.requireNonNull throws NullPointerException with this message if initialize has
        // not run yet.
        return Objects.requireNonNull(adsPerformanceTrackingManager, "adsPerformanceTrackingManager null. Call initialize first.")!!
    }

    private fun initializeMediation(context: Context, installationId: String) {
        val instance = AppLovinSdk.getInstance(context)
        // The installation id becomes the MAX user identifier.
        instance.userIdentifier = installationId
        instance.mediationProvider = "max"
        // Runs once the SDK finishes starting; the consent dialog state decides whether
        // initialization ends now or waits for the app.
        instance.initializeSdk { configuration: AppLovinSdkConfiguration ->
            val state = configuration.consentDialogState
            if (state == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                // Stored consent means no dialog is needed. Example: APPLIES without consent sets
                // status 2, so shouldAskUserConsent returns true.
                if (AppLovinPrivacySettings.hasUserConsent(context)) {
                    notifySdkInitializationEnded()
                } else {
                    setInitializationStatus(AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2)
                }
            } else {
                notifySdkInitializationEnded()
            }
        }
    }

    private fun notifySdkInitializationEnded() {
        // Two steps in order, each notifying the callback, so the app sees
        // INITIALIZING_MEDIATION_4 right before INITIALIZED_5.
        setInitializationStatus(AdsKit.InitializationStatus.INITIALIZING_MEDIATION_4)
        setInitializationStatus(AdsKit.InitializationStatus.INITIALIZED_5)
    }

    private fun setInitializationStatus(status: AdsKit.InitializationStatus, notifyCallback: Boolean = true) {
        val previousValue = initializationStatus.value
        initializationStatus = status
        // Before initialize sets the callback it is null, and nothing is notified.
        if (notifyCallback) {
            callback?.onInitializationStatusChanged()
        }
    }

    private fun setupAdsPerformanceTrackingManagerField(adsConfig: AdsConfig) {
        // Keeps the first tracker, so a later config cannot replace it.
        if (adsPerformanceTrackingManager != null) return
        adsPerformanceTrackingManager = TrackerFactory(adsConfig).createPerformanceTracker()
    }

    private var callback: AdsKitWrapper.InitializationCallback? = null

    private var initializationStatus = AdsKit.InitializationStatus.IDLE_0

    override fun getInitializationStatus() = initializationStatus

    override fun initialize(mediationPlacement: String, adsConfig: AdsConfig, callback: AdsKitWrapper.InitializationCallback) {
        // Only the first call does anything; once the status leaves IDLE_0, later calls are
        // ignored along with their config and callback.
        if (initializationStatus != AdsKit.InitializationStatus.IDLE_0) return
        this.adsConfig = adsConfig
        this.callback = callback
        setupAdsPerformanceTrackingManagerField(adsConfig)
        // Silent change: the callback hears nothing until the SDK completion or the consent steps.
        setInitializationStatus(AdsKit.InitializationStatus.INITIALIZING_GDPR_1, false)
        val application = adsConfig.baseConfig.app
        // Must be set before getRewardedVideoManagerWrapper is used.
        rewardedVideoManagerWrapperInternal = createRewardedVideoManagerWrapper(application)
        initializeMediation(application, adsConfig.baseConfig.installationId)
    }

    override fun addILRDListener(listener: ILRDListener) {
        ilrdManager.addILRDListener(listener)
    }

    override fun removeILRDListener(listener: ILRDListener) {
        ilrdManager.removeILRDListener(listener)
    }

    override fun getBannerManagerWrapper(): AdsKitWrapper.BannerManagerWrapper {
        return bannerManagerWrapperInternal
    }

    override fun getConsentWrapper(): AdsKitWrapper.ConsentWrapper {
        return consentWrapperInternal
    }

    override fun getInterstitialManagerWrapper() : AdsKitWrapper.InterstitialManagerWrapper {
        return interstitialManagerWrapperInternal
    }

    override fun getRewardedVideoManagerWrapper(): AdsKitWrapper.RewardedVideoManagerWrapper {
        return rewardedVideoManagerWrapperInternal
    }


    override fun setMuted(muted: Boolean) {
        // Throws before initialize, since the Application comes from the stored config.
        val config = Objects.requireNonNull(adsConfig, "Initialize adsKit first")!!
       AppLovinSdk.getInstance(config.baseConfig.app).settings.isMuted = muted
    }


    override fun shouldAskUserConsent() : Boolean {
        return initializationStatus == AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2
    }

    override fun showConsentActivity(activity: Activity) {
        // Notifies the callback of INITIALIZING_GDPR_DISPLAYING_3 before the dialog is shown.
        setInitializationStatus(AdsKit.InitializationStatus.INITIALIZING_GDPR_DISPLAYING_3)
        val service = AppLovinSdk.getInstance(activity).userService
        service.preloadConsentDialog()
        // Closing the dialog finishes initialization through statuses 4 and 5; the user's choice
        // is not checked here.
        service.showConsentDialog(activity) {
            notifySdkInitializationEnded()
        }
    }

    override fun skipConsentCheckStep() {
        // Allowed only while waiting for the app's consent decision; any other status throws
        // IllegalStateException.
        if (initializationStatus != AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2) {
            throw IllegalStateException("You must call \"skipConsentCheckStep\" only when initialization status is \"INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2\"")
        }
        notifySdkInitializationEnded()
    }

}

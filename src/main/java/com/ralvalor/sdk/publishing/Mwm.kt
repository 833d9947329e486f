package com.ralvalor.sdk.publishing

import android.app.Activity
import zalleto.PublishingContainer

class Mwm {
    
    companion object {
        
        /**
         * If MWM SDK is initialized or not.
         */
        @JvmStatic
        fun getInitializationStatus(): InitializationStatus =
            PublishingContainer.getModule().getInitializationStatus()
        
        /**
         * Initializes the SDK.
         *
         * @param configuration A set of values required to initialize the SDK.
         */
        @JvmStatic
        fun initialize(configuration: Configuration) = PublishingContainer.initialize(configuration)
        
        /**
         * Delegates to the mediation service; the returned Boolean comes from that service.
         */
        @JvmStatic
        fun loadRewardedVideo(): Boolean = PublishingContainer.getMediation().isEnabled()
        
        /**
         * onCompleted receives the Boolean result passed back by the mediation service.
         */
        @JvmStatic
        fun showRewardedVideo(onCompleted: (Boolean) -> Unit) = PublishingContainer.getMediation()
            .initialize(onCompleted = onCompleted)
        
        /**
         * Returns whether the GDPR consent can be asked.
         */
        @JvmStatic
        fun isGdprConsentReadyToBeAsked(): Boolean =
            PublishingContainer.getMediation().isReady()
        
        /**
         * Needs an Activity to present the consent prompt; isGdprConsentReadyToBeAsked reports
         * whether it can be asked.
         */
        @JvmStatic
        fun askForGdprConsent(activity: Activity) =
            PublishingContainer.getMediation().load(activity = activity)
        
        /**
         * Loads ahead of showAdInterstitial, which returns whether the interstitial will be shown.
         */
        @JvmStatic
        fun loadAdInterstitial(activity: Activity) =
            PublishingContainer.getMediation().preload(activity)
        
        /**
         * Shows an ad interstitial in activity.
         *
         * @return True if the interstitial will be shown, false otherwise.
         */
        @JvmStatic
        fun showAdInterstitial(activity: Activity) : Boolean = PublishingContainer.getMediation()
            .show(activity)
        
        /**
         * Send an event to the SDK.
         *
         * @param reportKind the kind of event
         * @param reportContent the content of the event
         */
        @JvmStatic
        @Throws(IllegalStateException::class)
        fun sendEvent(reportKind: String, reportContent: String) = PublishingContainer.getEventManager().logReport(reportKind, reportContent)
        
        /**
         * Displays the specified DynamicScreen placement.
         *
         * @param activity: the activity in which to display the DynamicScreen
         * @param placement: the DynamicScreen placement to be displayed
         */
        @JvmStatic
        fun startDynamicScreen(
            activity: Activity,
            placement: String
        ) = PublishingContainer.getSession().show(
            activity, placement
        )
        
        /**
         * Allows you to know if the current user ([installationId]) has completed the OnBoarding.
         *
         * @return true if the user has completed OnBoarding
         */
        @JvmStatic
        @Throws(IllegalStateException::class)
        fun isOnBoardingCompleted(): Boolean = PublishingContainer.getSession().isOnBoardingComplete()
        
        /**
         * Allows you to know if the current user ([installationId]) has a premium subscription or not.
         */
        @JvmStatic
        @Throws(IllegalStateException::class)
        fun isPremium(): Boolean = PublishingContainer.getAccountService().isPremium()
        
        /**
         * The installation id of the base config; declared to throw IllegalStateException.
         */
        @JvmStatic
        @Throws(IllegalStateException::class)
        fun getInstallationId(): String =
            PublishingContainer.getBaseConfig().baseConfig.installationId
        
        /**
         * Add Listener to Mwm.
         *
         * @param listener The Listener to be added
         */
        @JvmStatic
        @Throws(IllegalStateException::class)
        fun addListener(listener: Listener) = PublishingContainer.getModule().addListener(listener)
        
        /**
         * Remove Listener from Mwm list.
         *
         * @param listener The Listener to be removed
         */
        @JvmStatic
        fun removeListener(listener: Listener) = PublishingContainer.getModule().removeListener(listener)
    }
}

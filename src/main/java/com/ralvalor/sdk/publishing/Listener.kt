package com.ralvalor.sdk.publishing

/**
 * Generic class that defines what callbacks can be listened to via [Mwm.addListener].
 */
abstract class Listener {
    
    /**
     * @see Mwm.initialize
     * @see Mwm.getInitializationStatus
     */
    open fun onInitializationStatusChanged() {}
    
    /**
     * Called when the end user has completed the OnBoarding process.
     */
    open fun onOnboardingCompleted() {}
    
    /**
     * Called when end user premium status changes.
     * You can get the current status by calling [Mwm.isPremium].
     */
    open fun onPremiumChanged() {}
    
    /**
     * Called when the SDK is ready to show a GDPR consent message to the user.
     */
    open fun onGdprConsentReadyTobeAsked() {}
    
    /**
     * Called when an interstitial is dismissed.
     */
    open fun onInterstitialDismissed() {}
}

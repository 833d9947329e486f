/*
 * Hook for loading MAX banner, rewarded and interstitial ads with custom logic, reporting
 * completion through Callback.
 */
package com.ralvalor.sdk.adskit

import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd

interface AdNetworkInterceptor {

    fun loadBanner(adView: MaxAdView, callback: Callback)
    fun loadRewardedVideo(rewardedAd: MaxRewardedAd, callback: Callback)
    fun loadInterstitial(interstitialAd: MaxInterstitialAd, callback: Callback)

    interface Callback {
        // Signals that the custom load step has finished.
        fun onCustomLoadFinish()
    }

}

/*
 * Builds AppLovin MAX banner views for the AdsKit wrapper and routes their events to three
 * collaborators. createBannerContainerView configures an adaptive, full-width MaxAdView. It
 * attaches an ad listener that passes load, load-failure and display events to the performance
 * tracker. It also attaches a revenue listener that builds one impression record and gives it to
 * both the impression dispatcher and the tracker. The view is returned inside a BannerContainer,
 * whose loadAd hands a callback to the loader instead of requesting an ad, and whose destroy
 * releases the view.
 */
package dalnonix

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.ralvalor.sdk.adskit.AdsKitWrapper
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import com.ralvalor.sdk.adskit.internal.banner.Banner

class AdsKitBannerManager(
    private val performanceTrackingManager: MaxAdEventListener,
    private val ilrdManager: IlrdEventDispatcher,
    private val interceptorManager: MaxAdLoader2
) : AdsKitWrapper.BannerManagerWrapper {
    /**
     * Every message goes to the error log under the AdsKit tag with a "Banner. " prefix, whatever
     * its severity.
     */
    private object LogHelper {
        fun log(message: String) {
            Log.e("AdsKit", "Banner. $message")
        }
    }

    private val logger = LogHelper

    private class BannerContainer(
        private val adView: MaxAdView,
        private val manager: AdsKitBannerManager
    ) : Banner {
        /**
         * Connects the loader's completion signal to the ad request for one view.
         */
        private class BannerLoadCallback(private val adView: MaxAdView) :
            MaxAdLoader2.Callback2 {
            override fun onComplete() {
                adView.loadAd()
            }
        }

        override fun loadAd() {
            val callback = BannerLoadCallback(adView)
            // Loading is deferred: adView.loadAd runs only if and when the loader calls onComplete
            // on this callback, so no ad is requested here.
            manager.interceptorManager.setBannerListener(adView, callback)
        }

        override fun destroy() {
            // The view is destroyed before it is detached; a view that was never attached has no
            // parent, so the method stops after destroy.
            adView.destroy()
            val parent = adView.parent ?: return
            if (parent is ViewGroup) {
                parent.removeView(adView)
            }
        }

        override fun getView(): View = adView
    }

    override fun createBannerContainerView(
        context: Context,
        placement: String,
        metaPlacement: String,
        offlineMode: Boolean,
        forcedGravity: Int
    ): Banner {
        val adView = createBannerView(context, placement, forcedGravity)
        adView.setListener(createAdListener())
        // Revenue is reported under the placement passed in here, while the load and display
        // events below report ad.adUnitId instead.
        adView.setRevenueListener { ad -> reportRevenue(placement, ad) }
        return BannerContainer(adView, this)
    }

    private fun createBannerView(
        context: Context,
        placement: String,
        forcedGravity: Int
    ): MaxAdView {
        val adView = AutoRefreshAdView(placement, context)
        // The gravity flags are OR-ed, so horizontal centering is always kept; for example,
        // forcedGravity = Gravity.BOTTOM gives a bottom-centered banner, and 0 leaves only the
        // centering.
        adView.gravity = Gravity.CENTER_HORIZONTAL or forcedGravity
        // The cast requires context to be an Activity, and any other Context throws
        // ClassCastException here; the width fills the parent and the height comes from
        // getBannerHeightPx, so the layout matches the adaptive ad size.
        adView.layoutParams =
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                getBannerHeightPx(context as Activity)
            )
        // Requests an adaptive banner, which matches the adaptive size used for the layout height.
        adView.setExtraParameter("adaptive_banner", "true")
        adView.setBackgroundColor(Color.TRANSPARENT)
        return adView
    }

    private fun createAdListener(): MaxAdViewAdListener {
        return object : MaxAdViewAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                performanceTrackingManager.onAdLoaded(
                    MaxAdEventListener.AdFormat.BANNER,
                    ad.adUnitId,
                    ad
                )
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                // Three lines are logged (MAX error, mediated network error, waterfall) before the
                // failure is passed to the tracker.
                logger.log("onAdFailedToLoad. error: ${error.code} ${error.message}")
                logger.log(
                    "onAdFailedToLoad. mediated error: ${error.mediatedNetworkErrorCode} ${error.mediatedNetworkErrorMessage}"
                )
                logger.log("onAdFailedToLoad. waterfall: ${error.waterfall}")
                performanceTrackingManager.onAdLoadFailed(
                    MaxAdEventListener.AdFormat.BANNER,
                    adUnitId,
                    error
                )
            }

            override fun onAdDisplayed(ad: MaxAd) {
                performanceTrackingManager.onAdDisplayed(
                    MaxAdEventListener.AdFormat.BANNER,
                    ad.adUnitId,
                    ad
                )
            }

            /**
             * The remaining callbacks do nothing, so hidden, click, expand, collapse and
             * display-failure events are never tracked.
             */
            override fun onAdHidden(ad: MaxAd) {}

            override fun onAdClicked(ad: MaxAd) {}

            override fun onAdExpanded(ad: MaxAd) {}

            override fun onAdCollapsed(ad: MaxAd) {}

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
        }
    }

    private fun reportRevenue(
        placement: String,
        ad: MaxAd
    ) {
        // One impression object is shared by both consumers, so the dispatcher's listeners and the
        // tracker see the same precision and revenue values.
        val impression =
            ILRDEventImpressionDataMediationMax(
                ILRDEventImpressionData.AdType.BANNER,
                ad.revenuePrecision,
                ad.revenue
            )
        ilrdManager.onImpression(impression)
        performanceTrackingManager.onAdLoadedWithRevenue(
            MaxAdEventListener.AdFormat.BANNER,
            placement,
            ad,
            impression
        )
    }

    override fun getBannerHeightPx(activity: Activity): Int {
        // The adaptive size is in dp and is converted to pixels by screen density; for example, a
        // 50 dp height at density 2.0 gives 100 px.
        val adSize = MaxAdFormat.BANNER.getAdaptiveSize(activity)
        return AppLovinSdkUtils.dpToPx(activity, adSize.height)
    }
}

/*
 * Loads and shows AppLovin MAX interstitials per placement key, and reports their lifecycle to a
 * listener and to tracking dispatchers. loadInterstitial creates a MaxInterstitialAd and attaches
 * a listener that fills or clears its loadingContainers entry. It then hands the ad to
 * adNetworkInterceptorManager with an InterstitialReloader that calls loadAd. showInterstitial
 * looks up the same key and shows a ready ad after attaching a revenue listener. Failed loads are
 * retried on the current looper with growing delays counted in retryCounts.
 */
package dalnonix

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ralvalor.sdk.adskit.AdsKitWrapper.InterstitialManagerWrapper
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

internal class InterstitialManager(
    private val adsPerformanceTrackingManager: MaxAdEventListener,
    private val ilrdManager: IlrdEventDispatcher,
    private val adNetworkInterceptorManager: MaxAdLoader2
) : InterstitialManagerWrapper {

    companion object {

        private fun log(message: String) {
            Log.e("AdsKit", "Interstitial. $message")
        }
    }

    private var listener: InterstitialManagerWrapper.Listener? = null

    /**
     * Counts consecutive load failures per ad unit id; it resets to 0 on success or when the retry
     * limit is reached.
     */
    private val retryCounts = HashMap<String, Long>()

    /**
     * An entry with a null ad means a load is pending, and a non-null ad means it has loaded.
     * Entries are removed on load failure, display failure and dismissal, so both query methods
     * then report false for that key.
     */
    private val loadingContainers = HashMap<String, LoadingContainer>()

    internal class LoadingContainer(
        val ad: MaxInterstitialAd?
    )

    /**
     * Builds a single impression event and passes the same instance to both the ILRD dispatcher
     * and the performance tracker, tagged with the receiver's ad unit id.
     */
    private fun MaxInterstitialAd.onRevenuePaid(ad: MaxAd) {
        val ilrdEvent = ILRDEventImpressionDataMediationMax(
            ILRDEventImpressionData.AdType.INTERSTITIAL,
            ad.revenuePrecision,
            ad.revenue
        )
        ilrdManager.onImpression(ilrdEvent)
        adsPerformanceTrackingManager.onAdLoadedWithRevenue(
            MaxAdEventListener.AdFormat.INTERSTITIAL,
            adUnitId,
            ad,
            ilrdEvent
        )
    }

    override fun isInterstitialLoaded(loadingPlacementKey: String) =
        loadingContainers[loadingPlacementKey]?.ad != null

    override fun loadInterstitial(
        activity: Activity,
        metaPlacement: String,
        mediationPlacement: String,
        loadingPlacementKey: String,
        configFetchedWhileDisplayingAd: Boolean
    ): Boolean {
        // Append to the list of loading placements without ad available at first as we don't have the ad instance yet
        loadingContainers[loadingPlacementKey] = LoadingContainer(null)
        // This method never calls loadAd itself; the reloader handed to
        // adNetworkInterceptorManager below does that when its callback completes, and the method
        // returns true regardless.
        val interstitialAd = MaxInterstitialAd(mediationPlacement, activity)
        interstitialAd.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                log("onAdLoaded. $ad")

                retryCounts[mediationPlacement] = 0
                // Append to the list of loading placements with the ad we just got
                loadingContainers[loadingPlacementKey] = LoadingContainer(interstitialAd)

                adsPerformanceTrackingManager.onAdLoaded(
                    MaxAdEventListener.AdFormat.INTERSTITIAL,
                    mediationPlacement,
                    ad
                )
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                log("onAdFailedToLoad. error: ${error.code} ${error.message}")
                log("onAdFailedToLoad. mediated error: ${error.mediatedNetworkErrorCode} ${error.mediatedNetworkErrorMessage}")
                log("onAdFailedToLoad. waterfall: ${error.waterfall}")

                // The key is removed even though the same ad object may be retried, so
                // loadingPlacementsContainsKey is false while the retry waits. A successful retry
                // adds the key again.
                loadingContainers.remove(loadingPlacementKey)
                listener?.onInterstitialFailed()

                adsPerformanceTrackingManager.onAdLoadFailed(
                    MaxAdEventListener.AdFormat.INTERSTITIAL,
                    adUnitId,
                    error
                )

                // Interstitial ad failed to load. We recommend retrying with exponentially higher delays, up to a maximum delay (in this case 64 seconds).
                val retryAttempt = (retryCounts[adUnitId] ?: 0L) + 1
                // The 15th consecutive failure stops retrying and resets the count, so at most 14
                // delayed reloads are scheduled in a row.
                if (retryAttempt >= 15) {
                    retryCounts[adUnitId] = 0
                    return
                }
                retryCounts[adUnitId] = retryAttempt

                // The delay is 2^min(6, attempt) seconds: attempt 1 waits 2 s, attempt 3 waits 8
                // s, and attempt 6 or later waits 64 s.
                val retryDelayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6L, retryAttempt).toDouble()).toLong())

                // The !! throws if the thread delivering the failure has no Looper; the reload
                // runs on that same looper.
                Handler(Looper.myLooper()!!)
                    .postDelayed({ interstitialAd.loadAd() }, retryDelayMillis)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                listener?.onInterstitialShown(metaPlacement)
                adsPerformanceTrackingManager.onAdDisplayed(
                    MaxAdEventListener.AdFormat.INTERSTITIAL,
                    mediationPlacement,
                    ad
                )
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                log("onAdFailedToShowFullScreenContent. $error")
                loadingContainers.remove(loadingPlacementKey)
                listener?.onInterstitialFailed()
            }

            // Dropping the key makes showInterstitial fail for this placement until another load
            // succeeds.
            override fun onAdHidden(ad: MaxAd) {
                loadingContainers.remove(loadingPlacementKey)
                listener?.onInterstitialDismissed(metaPlacement)
            }

            override fun onAdClicked(ad: MaxAd) {
                listener?.onInterstitialClicked()
            }
        })
        adNetworkInterceptorManager.setInterstitialListener(interstitialAd, InterstitialReloader(interstitialAd))
        return true
    }

    override fun loadingPlacementsContainsKey(loadingPlacementKey: String) =
        loadingContainers.containsKey(loadingPlacementKey)

    override fun onActivityCreated(activity: Activity) {
        // Nothing to do
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Nothing to do
    }

    override fun setListener(listener: InterstitialManagerWrapper.Listener) {
        this.listener = listener
    }

    override fun showInterstitial(
        activity: Activity,
        loadingPlacementKey: String,
        mediationPlacement: String
    ): Boolean {
        // Each check that fails returns false. The entry may be missing because it was never
        // loaded or has been cleared, its ad may be null because the load is still pending, or the
        // ad may not be ready yet.
        val loadingContainer = loadingContainers[loadingPlacementKey]
        if (loadingContainer == null) {
            log("showInterstitial. Fail because no loadingContainer")
            return false
        }

        val interstitialAd = loadingContainer.ad
        if (interstitialAd == null) {
            log("showInterstitial. Fail because no interstitialAd")
            return false
        }

        if (!interstitialAd.isReady) {
            log("showInterstitial. Fail because interstitial is not ready")
            return false
        }
        interstitialAd.apply {
            // The revenue listener is attached only at show time, so revenue from shown ads is
            // reported through onRevenuePaid.
            setRevenueListener { ad ->
                interstitialAd.onRevenuePaid(ad)
            }
            showAd()
        }
        return true
    }
}

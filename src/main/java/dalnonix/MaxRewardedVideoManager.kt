/*
 * Wraps AppLovin MAX rewarded ads for a wrapper listener. Loaded ads are stored per meta
 * placement, and the activity last resumed is tracked so that loads have an activity to bind to.
 * loadRewardedVideo builds a MAX listener that stores a container on success, reports every
 * outcome to the listener and performance tracker, and retries failures with backoff.
 * showRewardedVideo takes a ready container out, routes paid revenue to the impression dispatcher
 * and tracker, then shows the ad. Callbacks reach the wrapper only after setListener, since every
 * call goes through a nullable listener.
 */
package dalnonix

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.ralvalor.sdk.adskit.AdsKitWrapper.RewardedVideoManagerWrapper
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

internal class MaxRewardedVideoManager(
  adsPerformanceTrackingManager: MaxAdEventListener,
  application: Application,
  ilrdManager: IlrdEventDispatcher,
  adNetworkInterceptorManager: MaxAdLoader2
) : RewardedVideoManagerWrapper {
  /**
   * Set on onAdDisplayed and cleared on onAdHidden; while true, loadRewardedVideo refuses new
   * loads.
   */
  private var rewardedDisplayed = false

  private val performanceTracker: MaxAdEventListener

  private val ilrdManager: IlrdEventDispatcher
  private var listener: RewardedVideoManagerWrapper.Listener? = null
  /**
   * Keyed by meta placement: an entry is added on load success and removed on load failure or when
   * shown, so each loaded ad can be shown once.
   */
  private val rewardedAdContainers = HashMap<String, RewardedAdContainer>()
  private val adNetworkInterceptor: MaxAdLoader2
  /**
   * Consecutive load failures per ad unit id, which drive the retry delay.
   */
  private val retryCounts: MutableMap<String, Long>
  /**
   * Held weakly so the manager does not keep a paused activity alive; it is null between a pause
   * and the next resume.
   */
  private var foregroundActivity: WeakReference<Activity?>

  init {
    this.performanceTracker = adsPerformanceTrackingManager
    this.retryCounts = HashMap<String, Long>()
    this.foregroundActivity = WeakReference<Activity?>(null)
    this.ilrdManager = ilrdManager
    this.adNetworkInterceptor = adNetworkInterceptorManager
    // Registered at construction, so foregroundActivity follows resumes and pauses from then on.
    application.registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
  }

  override fun hasRewardedVideo(placement: String): Boolean {
    // Matches on the stored placement, not the map key, by scanning every container; an empty map
    // gives false.
    if (rewardedAdContainers.isNotEmpty()) {
      for (rewardedAdContainer in rewardedAdContainers.values) {
        if (rewardedAdContainer.getPlacementKey() == placement) {
          return true
        }
      }
    }
    return false
  }

  override fun loadRewardedVideo(
    placement: String,
    metaPlacement: String,
    shouldLoad: Boolean
  ): Boolean {
    val activity = foregroundActivity.get()
    if (activity == null) {
      Logger2.log(
        logger,
        "The foreground activity is null - cannot load"
      )
      listener?.onRewardedVideoLoadFailure(placement, -5601)
      return false
    }

    if (rewardedDisplayed) {
      Logger2.log(
        logger,
        "An RV is still displayed - cannot load"
      )
      listener?.onRewardedVideoLoadFailure(placement, -23)
      return false
    }

    // MAX needs an activity to create the rewarded ad, hence the null check above.
    val rewardedAd = MaxRewardedAd.getInstance(placement, activity)

    rewardedAd.setListener(object : MaxRewardedAdListener {
      override fun onAdLoaded(ad: MaxAd) {
        // A success resets the backoff for this placement.
        retryCounts.put(placement, 0L)

        rewardedAdContainers.put(
          metaPlacement,
          RewardedAdContainer(placement, metaPlacement, rewardedAd)
        )

        listener?.onRewardedVideoLoadSuccess(placement)

        performanceTracker.onAdLoaded(MaxAdEventListener.AdFormat.REWARDED, placement, ad)
      }

      override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        Logger2.log(logger,"onAdFailedToLoad. error: " + error.getCode() + " " + error.getMessage())
        Logger2.log(logger,"onAdFailedToLoad. mediated error: " + error.getMediatedNetworkErrorCode() + " " + error.getMediatedNetworkErrorMessage())
        Logger2.log(logger,"onAdFailedToLoad. waterfall: " + error.getWaterfall())
        // Drops any earlier container so showRewardedVideo cannot show a stale ad after a failed
        // reload.
        rewardedAdContainers.remove(metaPlacement)

        listener?.onRewardedVideoLoadFailure(placement, error.getCode())

        performanceTracker.onAdLoadFailed(
          MaxAdEventListener.AdFormat.REWARDED,
          adUnitId,
          error
        )

        var count = retryCounts.getOrDefault(adUnitId, 0L)
        count += 1
        // Example: the third failure in a row waits 2^3 = 8 s; the seventh and later wait 64 s;
        // the fifteenth resets the count and schedules no retry.
        if (count >= 15L) {
          retryCounts.put(adUnitId, 0L)
        } else {
          retryCounts.put(adUnitId, count)

          // Exponential backoff: 2^count seconds, capped at 2^6 seconds
          val delayMillis =
            TimeUnit.SECONDS.toMillis(2.0.pow(min(6L, count).toDouble()).toLong())

          // The retry runs on the looper of the thread that delivered this callback.
          Handler(Looper.myLooper()!!).postDelayed(
            { rewardedAd.loadAd() },
            delayMillis
          )
        }
      }

      override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        Logger2.log(logger,"onAdFailedToShowFullScreenContent. " + error)
      }

      override fun onAdClicked(ad: MaxAd) {

      }

      override fun onAdDisplayed(ad: MaxAd) {
        rewardedDisplayed = true
        performanceTracker.onAdDisplayed(MaxAdEventListener.AdFormat.REWARDED, placement, ad)
      }

      override fun onAdHidden(ad: MaxAd) {
        rewardedDisplayed = false
      }

      override fun onRewardedVideoStarted(ad: MaxAd) {

      }

      override fun onRewardedVideoCompleted(ad: MaxAd) {

      }

      // Completion is reported on reward rather than on onRewardedVideoCompleted.
      override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        listener?.onRewardedVideoCompleted(setOf(placement))
      }
    })

    // loadRewardedVideo does not call loadAd itself; the RetryLoader passed here calls it when its
    // onComplete runs.
    adNetworkInterceptor.setRewardedListener(rewardedAd, RetryLoader(rewardedAd))

    return true
  }

  override fun onActivityCreated(activity: Activity) {

  }

  override fun onActivityDestroyed(activity: Activity) {

  }

  override fun setListener(listener: RewardedVideoManagerWrapper.Listener) {
    this.listener = listener
  }

  override fun showRewardedVideo(placement: String, metaPlacement: String): Boolean {
    if (!rewardedAdContainers.containsKey(metaPlacement)) {
      Logger2.log(
        logger,
        "showRewardedVideo. Fail because no rewardedAdContainer"
      )
      return false
    }

    val rewardedAdContainer = rewardedAdContainers.get(metaPlacement)

    // Non-null here because containsKey was checked above.
    val rewardedAd = rewardedAdContainer!!.getAd()
    if (rewardedAd.isReady()) {
      // Removed before showing, so a second show for the same meta placement fails until a new
      // load succeeds.
      rewardedAdContainers.remove(metaPlacement)
      // Attached at show time so each paid impression is sent both to the impression dispatcher
      // and to the performance tracker under the ad's unit id.
      rewardedAd.setRevenueListener { ad ->
        val data =
          ILRDEventImpressionDataMediationMax(
            ILRDEventImpressionData.AdType.REWARDED,
            ad.getRevenuePrecision(),
            ad.getRevenue()
          )
        ilrdManager.onImpression(data)

        val adUnitId = rewardedAd.getAdUnitId()
        performanceTracker.onAdLoadedWithRevenue(
          MaxAdEventListener.AdFormat.REWARDED,
          adUnitId,
          ad,
          data
        )
      }

      rewardedAd.showAd()
      // Reported right after showAd, before MAX confirms display through onAdDisplayed.
      listener?.onRewardedVideoStarted(placement)
      return true
    } else {
      Logger2.log(
        logger,
        "showRewardedVideo. Fail because reward ad not ready"
      )
      return false
    }
  }

  private data class RewardedAdContainer(
    private val placement: String,
    private val metaPlacement: String,
    private val rewardedAd: MaxRewardedAd
  ) {
    fun getMetaPlacementKey(): String {
      return metaPlacement
    }

    fun getPlacementKey(): String {
      return placement
    }

    fun getAd(): MaxRewardedAd {
      return rewardedAd
    }
  }

  /**
   * Writes every message at error level under the "AdsKit" tag with a "RewardVideo." prefix,
   * reached through the static log function.
   */
  private class Logger2 {
    private fun logError(message: String?) {
      Log.e("AdsKit", "RewardVideo. " + message)
    }

    companion object {
      fun log(logger: Logger2, message: String?) {
        logger.logError(message)
      }
    }
  }

  private inner class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
      // Clears only when the tracked activity itself pauses, so a pause of some other activity
      // leaves the reference intact.
      if (foregroundActivity.get() === activity) {
        foregroundActivity = WeakReference<Activity?>(null)
      }
    }

    override fun onActivityResumed(activity: Activity) {
      foregroundActivity = WeakReference<Activity?>(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }
  }

  companion object {
    private val logger = Logger2()
  }
}

/*
 * Reloads the given rewarded ad whenever its onComplete callback fires.
 */
package dalnonix

import com.applovin.mediation.ads.MaxRewardedAd

internal class RetryLoader(private val rewardedAd: MaxRewardedAd) : MaxAdLoader2.Callback2 {
    override fun onComplete() {
        rewardedAd.loadAd()
    }
}

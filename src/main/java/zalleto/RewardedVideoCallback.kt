/*
 * Turns rewarded-video events into a single onCompleted result: status 1001 reports false, 1002
 * reports true, and any other status is ignored. After either result, the callback posts its own
 * removal to the main handler, so the removal runs after the current callback.
 */
package zalleto

import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener

internal class RewardedVideoCallback(
    private val onCompleted: (Boolean) -> Unit,
    private val adsManager: AdsManagerImpl
) : RewardedVideoListener {
    override fun onRewardedVideoEventReceived(event: RewardedVideoEvent) {
        when (event.status) {
            1001 -> {
                onCompleted(false)
                // Inside the posted lambda, this is the callback itself and not the Runnable, so
                // the right listener is removed.
                adsManager.mainHandler.post { AdsKit.removeRewardedVideoListener(this) }
            }
            1002 -> {
                onCompleted(true)
                adsManager.mainHandler.post { AdsKit.removeRewardedVideoListener(this) }
            }
            else -> {
                // Not handled
            }
        }
    }
}

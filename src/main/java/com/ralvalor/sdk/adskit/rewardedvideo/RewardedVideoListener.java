package com.ralvalor.sdk.adskit.rewardedvideo;

/**
 * Interface to define event callback definition for rewarded video events.
 */
public interface RewardedVideoListener {

    /**
     * The event that is send whenever an ad generate an event.
     *
     * @param event the event received by the listener
     */
    void onRewardedVideoEventReceived(final RewardedVideoEvent event);
}

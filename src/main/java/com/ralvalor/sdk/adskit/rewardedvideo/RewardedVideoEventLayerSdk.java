package com.ralvalor.sdk.adskit.rewardedvideo;

/**
 * Definition of an event linked to the SDK layer that should be sent via the {@link
 * RewardedVideoListener#onRewardedVideoEventReceived} method.
 */
public class RewardedVideoEventLayerSdk extends RewardedVideoEvent {

    /**
     * Only meta placement is checked, by the parent; any int status is accepted.
     */
    public RewardedVideoEventLayerSdk(@RewardedVideoStatus final int status,
                                   final String metaPlacement) {
        super(status, metaPlacement);

    }

    @Override
    public String toString() {
        return "RewardedVideoEventLayerSdk: { status: " + getStatus() + ", metaPlacement: " + getMetaPlacement() + " }";
    }

}

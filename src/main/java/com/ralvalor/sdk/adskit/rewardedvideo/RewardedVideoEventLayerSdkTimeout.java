package com.ralvalor.sdk.adskit.rewardedvideo;

/**
 * Definition of an event linked to the SDK layer that timed out and that should be sent via the
 * {@link RewardedVideoListener#onRewardedVideoEventReceived} method.
 */
public class RewardedVideoEventLayerSdkTimeout extends RewardedVideoEvent {

    private final int timeoutDuration;

    /**
     * Unlike the network timeout, the caller chooses the status here, so nothing ties it to
     * AD_SDK_TIMEOUT. The duration is stored unchecked.
     */
    public RewardedVideoEventLayerSdkTimeout(@RewardedVideoStatus final int status,
                                          final String metaPlacement,
                                          final int timeoutDuration) {
        super(status, metaPlacement);
        this.timeoutDuration = timeoutDuration;

    }

    public int getTimeoutDuration() {
        return timeoutDuration;
    }

    /**
     * There is no comma before "timeoutDuration" in this output, unlike the other fields.
     */
    @Override
    public String toString() {
        return "RewardedVideoEventLayerSdkTimeout: { " +
                "status: " + getStatus() +
                ", metaPlacement: " + getMetaPlacement() +
                " timeoutDuration: " + timeoutDuration + " }";
    }

}

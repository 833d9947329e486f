/*
 * Describes an ad network timeout event. It adds an allowed duration to the network and mediation
 * ids and placements kept by its parent. The parent constructors null-check every string argument,
 * so a null id or placement fails before the duration is stored. toString lists each field, the
 * duration last.
 */
package com.ralvalor.sdk.adskit.rewardedvideo;

/**
 * Definition of an event linked to an ad network layer time-out error and sent via the {@link
 * RewardedVideoListener#onRewardedVideoEventReceived} method.
 */
public class RewardedVideoEventLayerAdNetworkTimeout extends RewardedVideoEventLayerAdNetwork {

    /**
     * Maximum duration before timeout occur
     */
    private final int timeoutDuration;

    public RewardedVideoEventLayerAdNetworkTimeout(final String metaPlacement,
                                            final String adNetworkId,
                                            final String adNetworkPlacement,
                                            final String adMediationId,
                                            final String adMediationPlacement,
                                            final int timeoutDuration) {
        // The status is fixed here rather than passed in, so getStatus on this event always
        // returns AD_NETWORK_TIMEOUT.
        super(RewardedVideoEvent.AD_NETWORK_TIMEOUT, metaPlacement, adNetworkId, adNetworkPlacement, adMediationId, adMediationPlacement);

        // The duration is not checked, so zero or a negative value is kept as given, and nothing
        // here fixes its unit.
        this.timeoutDuration = timeoutDuration;
    }

    /**
     * Gets the timeout duration
     *
     * @return timeout duration
     */
    public int getTimeoutDuration() {
        return timeoutDuration;
    }

    @Override
    public String toString() {
        return "RewardedVideoEventLayerAdNetworkTimeout: { "
                + "status: " + getStatus()
                + ", metaPlacement: " + getMetaPlacement()
                + ", ad mediation id: " + getAdMediationId()
                + ", ad mediation placement: " + getAdMediationPlacement()
                + ", ad network id: " + getAdNetworkId()
                + ", ad network placement: " + getAdNetworkPlacement()
                + ", timeout duration: " + getTimeoutDuration()
                + " }";
    }
}

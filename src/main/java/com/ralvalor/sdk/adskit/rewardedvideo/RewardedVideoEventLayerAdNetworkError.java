package com.ralvalor.sdk.adskit.rewardedvideo;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

/**
 * Definition of an event linked to an ad network layer error and sent via the {@link
 * RewardedVideoListener#onRewardedVideoEventReceived} method.
 */
public class RewardedVideoEventLayerAdNetworkError extends RewardedVideoEventLayerAdNetwork {

    private final String errorKind;

    private final String errorReason;

    /**
     * The status is fixed to AD_NETWORK_ERROR, so callers cannot pass a different status for this
     * event type.
     */
    public RewardedVideoEventLayerAdNetworkError(final String metaPlacement,
                                            final String adNetworkId,
                                            final String adNetworkPlacement,
                                            final String adMediationId,
                                            final String adMediationPlacement,
                                            final String errorKind,
                                            final String errorReason) {
        super(RewardedVideoEvent.AD_NETWORK_ERROR, metaPlacement, adNetworkId, adNetworkPlacement, adMediationId, adMediationPlacement);

        // Kind and reason are both required; an ad network that reports no message has to be given
        // some non-null string by the caller.
        Precondition.checkNotNull(errorKind);
        Precondition.checkNotNull(errorReason);

        this.errorKind = errorKind;
        this.errorReason = errorReason;
    }

    /**
     * @return the type of error send by the ad network
     */
    public String getErrorKind() {
        return errorKind;
    }

    /**
     * Gets the error message send by the ad network.
     *
     * @return the reason of the error send by the ad network
     */
    public String getErrorReason() {
        return errorReason;
    }

    /**
     * Unlike the sibling classes, the output ends with ", }" after the error reason, so any parser
     * of these strings must allow for the trailing comma.
     */
    @Override
    public String toString() {
        return "RewardedVideoEventLayerAdNetworkError: { "
                + "status: " + getStatus()
                + ", metaPlacement: " + getMetaPlacement()
                + ", ad mediation id: " + getAdMediationId()
                + ", ad mediation placement: " + getAdMediationPlacement()
                + ", ad network id: " + getAdNetworkId()
                + ", ad network placement: " + getAdNetworkPlacement()
                + ", error kind: " + getErrorKind()
                + ", error reason: " + getErrorReason()
                + ", "
                + "}";
    }
}

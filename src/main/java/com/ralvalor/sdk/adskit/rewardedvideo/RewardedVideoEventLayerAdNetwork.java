package com.ralvalor.sdk.adskit.rewardedvideo;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

/**
 * Definition of an event linked to the ad network layer that should be sent via the {@link
 * RewardedVideoListener#onRewardedVideoEventReceived} method.
 */
public class RewardedVideoEventLayerAdNetwork extends RewardedVideoEvent {

    /**
     * Ad mediation id linked to current ad displayed.
     */
    private final String adMediationId;

    /**
     * Ad mediation placement linked to current ad displayed.
     */
    private final String adMediationPlacement;

    /**
     * Ad network id linked to current ad displayed.
     */
    private final String adNetworkId;

    /**
     * Ad network placement linked to current ad displayed.
     */
    private final String adNetworkPlacement;

    /**
     * The network id and placement come before the mediation id and placement here, while toString
     * prints the mediation values first; callers must pass the arguments in this order, since all
     * four are plain Strings and a swap still compiles.
     */
    public RewardedVideoEventLayerAdNetwork(@RewardedVideoStatus final int status,
                                          final String metaPlacement,
                                          final String adNetworkId,
                                          final String adNetworkPlacement,
                                          final String adMediationId,
                                          final String adMediationPlacement) {
        super(status, metaPlacement);

        // Each of the four strings is null-checked, so all getters in this class return non-null
        // values.
        Precondition.checkNotNull(adNetworkId);
        Precondition.checkNotNull(adNetworkPlacement);
        Precondition.checkNotNull(adMediationId);
        Precondition.checkNotNull(adMediationPlacement);

        this.adNetworkId = adNetworkId;
        this.adNetworkPlacement = adNetworkPlacement;
        this.adMediationId = adMediationId;
        this.adMediationPlacement = adMediationPlacement;
    }

    /**
     * Gets the ad mediation id linked to the current ad displayed.
     *
     * @return ad mediation id link to current ad displayed by rewarded video engine.
     */
    public String getAdMediationId() {
        return adMediationId;
    }

    /**
     * Gets the ad mediation placement linked to the current ad displayed.
     *
     * @return ad mediation placement link to current ad displayed by rewarded video engine.
     */
    public String getAdMediationPlacement() {
        return adMediationPlacement;
    }

    /**
     * Gets the ad network id linked to the current ad displayed.
     *
     * @return ad network id linked to current ad displayed by rewarded video engine.
     */
    public String getAdNetworkId() {
        return adNetworkId;
    }

    /**
     * Gets the ad network placement linked to the current ad displayed.
     *
     * @return ad network placement linked to current ad displayed by rewarded video engine.
     */
    public String getAdNetworkPlacement() {
        return adNetworkPlacement;
    }

    /**
     * Prints the mediation fields before the network fields, which is the reverse of the
     * constructor's argument order.
     */
    @Override
    public String toString() {
        return "RewardedVideoEventLayerAdNetwork: { status: " + getStatus() + ", metaPlacement: " + getMetaPlacement() + ", ad mediation id: " + getAdMediationId() + ", ad mediation placement: " + getAdMediationPlacement() + ", ad network id: " + getAdNetworkId() + ", ad network placement: " + getAdNetworkPlacement() + " }";
    }

}

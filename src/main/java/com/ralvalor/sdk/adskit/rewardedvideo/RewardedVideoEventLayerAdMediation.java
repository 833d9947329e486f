package com.ralvalor.sdk.adskit.rewardedvideo;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

/**
 * Definition of an event linked to the ad mediation layer that should be sent via the {@link
 * RewardedVideoListener#onRewardedVideoEventReceived} method.
 */
public class RewardedVideoEventLayerAdMediation extends RewardedVideoEvent {

    /**
     * Ad mediation id linked to current ad displayed.
     */
    private final String adMediationId;

    /**
     * Ad mediation placement linked to current ad displayed.
     */
    private final String adMediationPlacement;

    /**
     * All three strings are checked for null, so the two getters below never return null.
     */
    public RewardedVideoEventLayerAdMediation(@RewardedVideoStatus final int status,
                                           final String metaPlacement,
                                           final String adMediationId,
                                           final String adMediationPlacement) {
        // The super call must come first in Java, so a null meta placement is rejected before the
        // mediation values are checked.
        super(status, metaPlacement);

        // These checks make null ids or placements fail at construction rather than later, when a
        // listener reads them.
        Precondition.checkNotNull(adMediationId);
        Precondition.checkNotNull(adMediationPlacement);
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
     * Keep this aligned with the subclass fields; any field added later has to be added here by
     * hand.
     */
    @Override
    public String toString() {
        return "RewardedVideoEventLayerAdMediation: { status: " + getStatus() + ", metaPlacement: " + getMetaPlacement() + ", ad mediation id: " + getAdMediationId() + ", ad mediation placement: " + getAdMediationPlacement() + " }";
    }

}

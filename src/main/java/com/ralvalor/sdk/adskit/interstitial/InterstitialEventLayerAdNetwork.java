/*
 * An interstitial event that carries the ad network id and placement plus the mediation id and
 * placement, on top of the base status and meta placement. It is also the parent of the network
 * error event, which fixes the status to AD_NETWORK_ERROR.
 */
package com.ralvalor.sdk.adskit.interstitial;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

public class InterstitialEventLayerAdNetwork extends InterstitialEvent {

    private final String adMediationId;
    private final String adMediationPlacement;
    private final String adNetworkId;
    private final String adNetworkPlacement;

    /**
     * Parameters come in the order network id, network placement, mediation id, mediation
     * placement, which differs from the order of the fields and of toString. All four are Strings,
     * so swapped arguments still compile, and callers must keep this order themselves.
     */
    public InterstitialEventLayerAdNetwork(@InterstitialStatus int status,
                                           String metaPlacement,
                                           String adNetworkId,
                                           String adNetworkPlacement,
                                           String adMediationId,
                                           String adMediationPlacement) {
        super(status, metaPlacement);

        Precondition.checkNotNull(adNetworkId);
        Precondition.checkNotNull(adNetworkPlacement);
        Precondition.checkNotNull(adMediationId);
        Precondition.checkNotNull(adMediationPlacement);

        this.adNetworkId = adNetworkId;
        this.adNetworkPlacement = adNetworkPlacement;
        this.adMediationId = adMediationId;
        this.adMediationPlacement = adMediationPlacement;
    }

    public String getAdMediationId() {
        return adMediationId;
    }

    public String getAdMediationPlacement() {
        return adMediationPlacement;
    }

    public String getAdNetworkId() {
        return adNetworkId;
    }

    public String getAdNetworkPlacement() {
        return adNetworkPlacement;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the mediation values before the network values, not in constructor order.
        return "InterstitialEventLayerAdNetwork: { status: " + getStatus()
                + ", metaPlacement: " + getMetaPlacement()
                + ", ad mediation id: " + getAdMediationId()
                + ", ad mediation placement: " + getAdMediationPlacement()
                + ", ad network id: " + getAdNetworkId()
                + ", ad network placement: " + getAdNetworkPlacement()
                + " }";
    }

}

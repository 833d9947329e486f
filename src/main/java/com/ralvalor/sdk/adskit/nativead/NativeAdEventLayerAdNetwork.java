/*
 * A native ad event that carries the ad network id and placement and the mediation id and
 * placement, alongside the base status and meta placement. The native error event extends it and
 * fixes the status to AD_NETWORK_ERROR.
 */
package com.ralvalor.sdk.adskit.nativead;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

public class NativeAdEventLayerAdNetwork extends NativeAdEvent {

    private final String adMediationId;
    private final String adMediationPlacement;
    private final String adNetworkId;
    private final String adNetworkPlacement;

    /**
     * Arguments come in the order network id, network placement, mediation id, mediation
     * placement. All are Strings, so the compiler cannot tell them apart and callers must keep
     * this order.
     */
    public NativeAdEventLayerAdNetwork(@NativeAdsStatus int status,
                                       String metaPlacement,
                                       String adNetworkId,
                                       String adNetworkPlacement,
                                       String adMediationId,
                                       String adMediationPlacement) {
        // The base constructor checks the meta placement before the four identifiers are checked
        // here.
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
        return "NativeAdEventLayerAdNetwork: { status: " + getStatus()
                + ", metaPlacement: " + getMetaPlacement()
                + ", ad mediation id: " + getAdMediationId()
                + ", ad mediation placement: " + getAdMediationPlacement()
                + ", ad network id: " + getAdNetworkId()
                + ", ad network placement: " + getAdNetworkPlacement()
                + " }";
    }

}

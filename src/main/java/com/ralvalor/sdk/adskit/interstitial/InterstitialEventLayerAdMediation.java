/*
 * An interstitial event that adds a mediation id and a mediation placement to the base status and
 * meta placement; toString prints all four values.
 */
package com.ralvalor.sdk.adskit.interstitial;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

public class InterstitialEventLayerAdMediation extends InterstitialEvent {

    private final String adMediationId;
    private final String adMediationPlacement;

    /**
     * Takes any status code, because nothing at runtime limits this type to the 2000-range codes.
     */
    public InterstitialEventLayerAdMediation(@InterstitialStatus int status,
                                             String metaPlacement,
                                             String adMediationId,
                                             String adMediationPlacement) {
        // Java requires super to run first, so metaPlacement goes through the base check before
        // adMediationId and adMediationPlacement are checked here.
        super(status, metaPlacement);

        Precondition.checkNotNull(adMediationId);
        Precondition.checkNotNull(adMediationPlacement);

        this.adMediationId = adMediationId;
        this.adMediationPlacement = adMediationPlacement;
    }

    public String getAdMediationId() {
        return adMediationId;
    }

    public String getAdMediationPlacement() {
        return adMediationPlacement;
    }

    @NonNull
    @Override
    public String toString() {
        return "InterstitialEventLayerAdMediation: { status: " + getStatus()
                + ", metaPlacement: " + getMetaPlacement()
                + ", ad mediation id: " + getAdMediationId()
                + ", ad mediation placement: " + getAdMediationPlacement()
                + " }";
    }

}

/*
 * A network-layer interstitial event for failures. Its status is always AD_NETWORK_ERROR (3003),
 * and it adds an error kind and an error reason to the inherited network and mediation fields.
 */
package com.ralvalor.sdk.adskit.interstitial;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

public class InterstitialEventLayerAdNetworkError extends InterstitialEventLayerAdNetwork {

    private final String errorKind;
    private final String errorReason;

    /**
     * Has no status parameter, because it always passes AD_NETWORK_ERROR to the parent. The other
     * six arguments keep the parent's order, with network values before mediation values.
     */
    public InterstitialEventLayerAdNetworkError(String metaPlacement,
                                                String adNetworkId,
                                                String adNetworkPlacement,
                                                String adMediationId,
                                                String adMediationPlacement,
                                                String errorKind,
                                                String errorReason) {
        super(AD_NETWORK_ERROR, metaPlacement, adNetworkId, adNetworkPlacement, adMediationId, adMediationPlacement);

        // The error strings are checked only after super has checked the meta placement and the
        // four identifiers.
        Precondition.checkNotNull(errorKind);
        Precondition.checkNotNull(errorReason);

        this.errorKind = errorKind;
        this.errorReason = errorReason;
    }

    public String getErrorKind() {
        return errorKind;
    }

    public String getErrorReason() {
        return errorReason;
    }

    @NonNull
    @Override
    public String toString() {
        return "InterstitialEventLayerAdNetworkError: { status: " + getStatus()
                + ", metaPlacement: " + getMetaPlacement()
                + ", ad mediation id: " + getAdMediationId()
                + ", ad mediation placement: " + getAdMediationPlacement()
                + ", ad network id: " + getAdNetworkId()
                + ", ad network placement: " + getAdNetworkPlacement()
                + ", error kind: " + getErrorKind()
                + ", error reason: " + getErrorReason()
                + ", }";
    }

}

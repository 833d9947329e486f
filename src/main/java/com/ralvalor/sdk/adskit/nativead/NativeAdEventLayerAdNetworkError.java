/*
 * A native ad event for network failures, always created with status AD_NETWORK_ERROR (3003). It
 * adds an error kind and an error reason to the inherited identifiers.
 */
package com.ralvalor.sdk.adskit.nativead;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

public class NativeAdEventLayerAdNetworkError extends NativeAdEventLayerAdNetwork {

    private final String errorKind;
    private final String errorReason;

    public NativeAdEventLayerAdNetworkError(String metaPlacement,
                                            String adNetworkId,
                                            String adNetworkPlacement,
                                            String adMediationId,
                                            String adMediationPlacement,
                                            String errorKind,
                                            String errorReason) {
        // The status is fixed here, so callers pass only the seven strings. The parent checks the
        // placement and the identifiers before the error strings are checked below.
        super(AD_NETWORK_ERROR, metaPlacement, adNetworkId, adNetworkPlacement, adMediationId, adMediationPlacement);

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
        // Prints every inherited field, then the two error strings.
        return "NativeAdEventLayerAdNetworkError: { status: " + getStatus()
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

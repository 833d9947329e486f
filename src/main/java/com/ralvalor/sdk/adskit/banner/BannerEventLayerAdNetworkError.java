/*
 * Ad-network banner event for a failure. Its status is always AD_NETWORK_ERROR, and alongside the
 * inherited network and mediation ids and placements it carries an error kind and a reason. Every
 * string is required to be non-null.
 */
package com.ralvalor.sdk.adskit.banner;

import static com.ralvalor.sdk.adskit.internal.precondition.Precondition.checkNotNull;

import androidx.annotation.NonNull;

/**
 * Broadcast from the Ad Network layer when an error occurred with the banner.
 */
public class BannerEventLayerAdNetworkError extends BannerEventLayerAdNetwork {

    private final String errorKind;
    private final String errorReason;

    public BannerEventLayerAdNetworkError(String metaPlacement, String adNetworkId, String adNetworkPlacement, String adMediationId, String adMediationPlacement, String errorKind, String errorReason) {
        // Fixing the status here means an error event can never carry a load or shown status. The
        // parent checks the meta placement and the four network strings before the two error
        // strings below are checked.
        super(BannerEvent.AD_NETWORK_ERROR, metaPlacement, adNetworkId, adNetworkPlacement, adMediationId, adMediationPlacement);
        checkNotNull(errorKind);
        checkNotNull(errorReason);
        this.errorKind = errorKind;
        this.errorReason = errorReason;
    }

    @NonNull
    public String getErrorKind() {
        return errorKind;
    }

    @NonNull
    public String getErrorReason() {
        return errorReason;
    }

    @Override
    public String toString() {
        // Includes every inherited field, so a logged error shows where it came from as well as
        // why.
        return "BannerEventLayerAdNetworkError: {"
                + " status: " + getStatus()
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

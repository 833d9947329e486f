package com.ralvalor.sdk.adskit.banner;

import static com.ralvalor.sdk.adskit.internal.precondition.Precondition.checkNotNull;

import androidx.annotation.NonNull;

/**
 * Banner event coming from the Ad Network layer.
 */
public class BannerEventLayerAdNetwork extends BannerEvent {

    private final String adNetworkId;
    private final String adNetworkPlacement;
    private final String adMediationId;
    private final String adMediationPlacement;

    /**
     * All four identifiers are required and are checked after the base constructor has already
     * checked metaPlacement.
     */
    public BannerEventLayerAdNetwork(int status, String metaPlacement, String adNetworkId, String adNetworkPlacement, String adMediationId, String adMediationPlacement) {
        super(status, metaPlacement);
        checkNotNull(adNetworkId);
        checkNotNull(adNetworkPlacement);
        checkNotNull(adMediationId);
        checkNotNull(adMediationPlacement);
        this.adNetworkId = adNetworkId;
        this.adNetworkPlacement = adNetworkPlacement;
        this.adMediationId = adMediationId;
        this.adMediationPlacement = adMediationPlacement;
    }

    /**
     * @return ad mediation id associated with this status
     */
    @NonNull
    public String getAdMediationId() {
        return adMediationId;
    }

    /**
     * @return ad mediation placement associated with this status
     */
    @NonNull
    public String getAdMediationPlacement() {
        return adMediationPlacement;
    }

    /**
     * @return ad network id associated with this status
     */
    @NonNull
    public String getAdNetworkId() {
        return adNetworkId;
    }

    /**
     * @return ad network placement associated with this status
     */
    @NonNull
    public String getAdNetworkPlacement() {
        return adNetworkPlacement;
    }

    @Override
    public String toString() {
        return "BannerEventLayerAdNetwork: {"
                + " status: " + getStatus()
                + ", metaPlacement: " + getMetaPlacement()
                + ", ad mediation id: " + getAdMediationId()
                + ", ad mediation placement: " + getAdMediationPlacement()
                + ", ad network id: " + getAdNetworkId()
                + ", ad network placement: " + getAdNetworkPlacement()
                + " }";
    }

}

// Stand-in for the AppLovin MAX SDK's loaded ad (com.applovin.mediation.MaxAd). The stand-in's ads
// are plain placeholders served by no paying network, so their revenue is exactly zero.
package com.applovin.mediation;

public final class MaxAd {

    private final String adUnitId;
    private final MaxAdWaterfallInfo waterfall;

    public MaxAd(String adUnitId, MaxAdWaterfallInfo waterfall) {
        this.adUnitId = adUnitId;
        this.waterfall = waterfall;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return MaxMediatedNetworkInfo.STAND_IN_NETWORK;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return waterfall;
    }

    public double getRevenue() {
        // Always 0; the SDK reports the ad's revenue in US dollars.
        return 0.0;
    }

    public String getRevenuePrecision() {
        return "exact";
    }
}

// Stand-in for the AppLovin MAX SDK's mediated-network description (com.applovin.mediation.MaxMediatedNetworkInfo).
package com.applovin.mediation;

public final class MaxMediatedNetworkInfo {

    /** The one network the stand-in mediates: itself. */
    static final String STAND_IN_NETWORK = "stand-in";

    private final String adapterClassName;

    public MaxMediatedNetworkInfo(String adapterClassName) {
        this.adapterClassName = adapterClassName;
    }

    public String getName() {
        // Same whatever the adapter; the SDK returns the mediated network's name.
        return STAND_IN_NETWORK;
    }

    public String getAdapterClassName() {
        return adapterClassName;
    }

    public String getAdapterVersion() {
        return "0";
    }

    public String getSdkVersion() {
        return "0";
    }
}

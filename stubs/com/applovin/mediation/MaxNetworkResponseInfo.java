// Stand-in for the AppLovin MAX SDK's per-network load report (com.applovin.mediation.MaxNetworkResponseInfo).
package com.applovin.mediation;

import android.os.Bundle;

public final class MaxNetworkResponseInfo {

    public enum AdLoadState {
        AD_LOAD_NOT_ATTEMPTED,
        AD_LOADED,
        FAILED_TO_LOAD
    }

    private final AdLoadState adLoadState;
    private final MaxMediatedNetworkInfo mediatedNetwork;
    private final Bundle credentials;
    private final long latencyMillis;
    private final MaxError error;

    /**
     * This public constructor lets stub code build these reports, while in the AppLovin MAX SDK
     * the SDK itself creates them during a load.
     */
    public MaxNetworkResponseInfo(AdLoadState adLoadState, MaxMediatedNetworkInfo mediatedNetwork, Bundle credentials,
                                  long latencyMillis, MaxError error) {
        this.adLoadState = adLoadState;
        this.mediatedNetwork = mediatedNetwork;
        this.credentials = credentials;
        this.latencyMillis = latencyMillis;
        this.error = error;
    }

    public AdLoadState getAdLoadState() {
        return adLoadState;
    }

    public MaxMediatedNetworkInfo getMediatedNetwork() {
        return mediatedNetwork;
    }

    public Bundle getCredentials() {
        return credentials;
    }

    public long getLatencyMillis() {
        return latencyMillis;
    }

    public MaxError getError() {
        return error;
    }
}

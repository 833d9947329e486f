// Stand-in for the AppLovin MAX SDK's waterfall report (com.applovin.mediation.MaxAdWaterfallInfo):
// the networks asked during one load and how long the load took.
package com.applovin.mediation;

import java.util.List;

public final class MaxAdWaterfallInfo {

    private final List<MaxNetworkResponseInfo> networkResponses;
    private final long latencyMillis;

    public MaxAdWaterfallInfo(List<MaxNetworkResponseInfo> networkResponses, long latencyMillis) {
        this.networkResponses = networkResponses;
        this.latencyMillis = latencyMillis;
    }

    public List<MaxNetworkResponseInfo> getNetworkResponses() {
        return networkResponses;
    }

    public long getLatencyMillis() {
        return latencyMillis;
    }

    @Override
    public String toString() {
        return "MaxAdWaterfallInfo{networkResponses=" + networkResponses.size() + ", latencyMillis=" + latencyMillis + "}";
    }
}

// Stand-in for the AppLovin MAX SDK's ad requests: every request for a non-empty ad unit id is
// filled with a placeholder ad by the stand-in's own network, on the main thread, after the time
// a request takes (LATENCY_MS); an empty id gets no fill.
package com.applovin.mediation.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxMediatedNetworkInfo;
import com.applovin.mediation.MaxNetworkResponseInfo;

import java.util.Collections;

final class AdRequest {

    static final long LATENCY_MS = 2_000;
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    interface Result {
        void onLoaded(MaxAd ad);

        void onFailed(String adUnitId, MaxError error);
    }

    private AdRequest() {
    }

    /** Sends one request; the returned task answers it and can be removed from MAIN to cancel it. */
    static Runnable send(final String adUnitId, Class<?> adapter, final Result result) {
        final long start = SystemClock.elapsedRealtime();
        // The adapter named is the calling ad class; in the SDK it is the mediated network's
        // adapter.
        final MaxMediatedNetworkInfo network = new MaxMediatedNetworkInfo(adapter.getName());
        final Bundle credentials = new Bundle();
        credentials.putString("ad_unit_id", adUnitId);
        Runnable answer = () -> {
            long latency = SystemClock.elapsedRealtime() - start;
            if (adUnitId == null || adUnitId.isEmpty()) {
                MaxError noFill = new MaxError(MaxError.NO_FILL, "No Fill", null);
                MaxNetworkResponseInfo response = new MaxNetworkResponseInfo(
                        MaxNetworkResponseInfo.AdLoadState.FAILED_TO_LOAD, network, credentials, latency, noFill);
                result.onFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No Fill",
                        new MaxAdWaterfallInfo(Collections.singletonList(response), latency)));
            } else {
                MaxNetworkResponseInfo response = new MaxNetworkResponseInfo(
                        MaxNetworkResponseInfo.AdLoadState.AD_LOADED, network, credentials, latency, null);
                result.onLoaded(new MaxAd(adUnitId, new MaxAdWaterfallInfo(Collections.singletonList(response), latency)));
            }
        };
        MAIN.postDelayed(answer, LATENCY_MS);
        return answer;
    }
}

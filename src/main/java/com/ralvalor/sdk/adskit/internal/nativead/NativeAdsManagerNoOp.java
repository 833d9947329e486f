/*
 * Ignores listener registration and events, and derives a placement name from the input without
 * reading any configuration.
 */
package com.ralvalor.sdk.adskit.internal.nativead;

import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;

public class NativeAdsManagerNoOp implements NativeAdsManager {
    @Override
    public void addNativeAdListener(NativeAdListener listener) {
        // NO-OP
    }

    @Override
    public String getMediationPlacement(String metaPlacement) {
        // For example, "home" gives "a-dummy-mediation-placement-home"; a null input gives a name
        // ending in "null" and no exception.
        return "a-dummy-mediation-placement-"+metaPlacement;
    }

    @Override
    public void notifyNativeAdListeners(NativeAdEvent event) {
        // NO-OP
    }

    @Override
    public void removeNativeAdListener(NativeAdListener listener) {
        // NO-OP
    }
}

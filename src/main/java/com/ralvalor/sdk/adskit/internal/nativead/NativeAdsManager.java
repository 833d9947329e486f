/*
 * Contract for native ad support: a listener registry that fans out native ad events, plus a
 * lookup from a meta placement to its mediation placement.
 */
package com.ralvalor.sdk.adskit.internal.nativead;

import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;

public interface NativeAdsManager {
    void addNativeAdListener(NativeAdListener listener);

    String getMediationPlacement(String metaPlacement);

    void notifyNativeAdListeners(NativeAdEvent event);

    void removeNativeAdListener(NativeAdListener listener);
}

/*
 * An interstitial event with only the base status and meta placement. It is the parent of the
 * skipped-show event, and its toString names this class.
 */
package com.ralvalor.sdk.adskit.interstitial;

import androidx.annotation.NonNull;

public class InterstitialEventLayerSdk extends InterstitialEvent {

    public InterstitialEventLayerSdk(int status, String metaPlacement) {
        super(status, metaPlacement);
    }

    @NonNull
    @Override
    public String toString() {
        return "InterstitialEventLayerSdk: { status: " + getStatus()
                + ", metaPlacement: " + getMetaPlacement()
                + " }";
    }
}

/*
 * An SDK-layer interstitial event that reports a skipped show. Its status is AD_SDK_SHOW_SKIPPED
 * (1000), and it carries a reason string.
 */
package com.ralvalor.sdk.adskit.interstitial;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

public class InterstitialEventLayerSdkShowSkipped extends InterstitialEventLayerSdk {

    private static final String REASON_NOT_ENOUGH_TIME_ELAPSED = "not_enough_time_elapsed";

    private final String reason;

    /**
     * Private, so instances come only from the single static factory, whose reason is always
     * REASON_NOT_ENOUGH_TIME_ELAPSED.
     */
    private InterstitialEventLayerSdkShowSkipped(String metaPlacement, String reason) {
        super(AD_SDK_SHOW_SKIPPED, metaPlacement);

        Precondition.checkNotNull(reason);

        this.reason = reason;
    }

    /**
     * Builds the event with the not-enough-time-elapsed reason constant and the given placement.
     */
    public static InterstitialEventLayerSdkShowSkipped forNotEnoughTimeElapsedReason(String metaPlacement) {
        return new InterstitialEventLayerSdkShowSkipped(metaPlacement, REASON_NOT_ENOUGH_TIME_ELAPSED);
    }

    public String getReason() {
        return reason;
    }

    @NonNull
    @Override
    public String toString() {
        return "InterstitialEventLayerSdkShowSkipped: { status: " + getStatus()
                + ", metaPlacement: " + getMetaPlacement()
                + ", reason: " + getReason()
                + " }";
    }

}

/*
 * Base type for interstitial ad events; each event carries an integer status code and a meta
 * placement, and subclasses add fields for the layer that produced it. The codes fall in three
 * ranges, 1000s, 2000s and 3000s. Subclasses pass their status through the constructor, and each
 * toString prints its own fields.
 */
package com.ralvalor.sdk.adskit.interstitial;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class InterstitialEvent {

    public static final int AD_SDK_SHOW_SKIPPED = 1000;
    public static final int AD_SDK_SHOWN = 1001;
    public static final int AD_SDK_DISMISSED = 1002;
    public static final int AD_MEDIATION_LOAD = 2000;
    public static final int AD_MEDIATION_TRY_TO_DISPLAY = 2001;
    public static final int AD_NETWORK_LOAD = 3001;
    public static final int AD_NETWORK_SHOWN = 3002;
    public static final int AD_NETWORK_ERROR = 3003;

    private final int status;
    private final String metaPlacement;

    public InterstitialEvent(@InterstitialStatus int status,
                             String metaPlacement) {
        Precondition.checkNotNull(metaPlacement);

        this.status = status;
        this.metaPlacement = metaPlacement;
    }

    public String getMetaPlacement() {
        return metaPlacement;
    }

    public @InterstitialEvent.InterstitialStatus int getStatus() {
        return status;
    }

    @NonNull
    @Override
    public String toString() {
        return "InterstitialEvent: { status: " + getStatus()
                + ", metaPlacement: " + getMetaPlacement()
                + " }";
    }

    @IntDef({
            AD_SDK_SHOW_SKIPPED,
            AD_SDK_SHOWN,
            AD_SDK_DISMISSED,
            AD_MEDIATION_LOAD,
            AD_MEDIATION_TRY_TO_DISPLAY,
            AD_NETWORK_LOAD,
            AD_NETWORK_SHOWN,
            AD_NETWORK_ERROR
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface InterstitialStatus {}

}

/*
 * Base type for native ad events, holding a status code and a meta placement. Only the three
 * network-layer codes 3001 to 3003 are declared, with the same values as the interstitial network
 * codes.
 */
package com.ralvalor.sdk.adskit.nativead;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class NativeAdEvent {

    public static final int AD_NETWORK_LOAD = 3001;
    public static final int AD_NETWORK_SHOWN = 3002;
    public static final int AD_NETWORK_ERROR = 3003;

    private final int status;
    private final String metaPlacement;

    /**
     * Protected, so events are built only through subclasses. The placement check runs before any
     * field is set.
     */
    protected NativeAdEvent(@NativeAdsStatus int status, String metaPlacement) {
        Precondition.checkNotNull(metaPlacement);

        this.status = status;
        this.metaPlacement = metaPlacement;
    }

    public String getMetaPlacement() {
        return metaPlacement;
    }

    public @NativeAdEvent.NativeAdsStatus int getStatus() {
        return status;
    }

    @NonNull
    @Override
    public String toString() {
        return "NativeAdEvent: { status: " + getStatus()
                + ", metaPlacement: " + getMetaPlacement()
                + " }";
    }

    /**
     * Like the interstitial annotation, this is checked only at build time; any int passes at
     * runtime.
     */
    @IntDef({
            AD_NETWORK_LOAD,
            AD_NETWORK_SHOWN,
            AD_NETWORK_ERROR
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface NativeAdsStatus {}

}

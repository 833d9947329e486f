/*
 * Base for banner events: a status code plus the meta placement it concerns, both fixed at
 * construction. The status is limited at compile time to the three ad-network constants below.
 */
package com.ralvalor.sdk.adskit.banner;

import static com.ralvalor.sdk.adskit.internal.precondition.Precondition.checkNotNull;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BannerEvent {

    public static final int AD_NETWORK_LOAD = 3001;
    public static final int AD_NETWORK_SHOWN = 3002;
    public static final int AD_NETWORK_ERROR = 3005;
    private final String metaPlacement;
    private final int status;

    public BannerEvent(@BannerStatus int status, String metaPlacement) {
        // Rejecting a null placement here lets getMetaPlacement keep its @NonNull promise.
        checkNotNull(metaPlacement);
        this.status = status;
        this.metaPlacement = metaPlacement;
    }

    @NonNull
    public String getMetaPlacement() {
        return metaPlacement;
    }

    @BannerStatus
    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "BannerEvent: {"
                + " status: " + getStatus()
                + ", metaPlacement: " + getMetaPlacement()
                + " }";
    }

    /**
     * SOURCE retention means the IntDef only guides lint, and any int still passes at runtime.
     */
    @IntDef({AD_NETWORK_LOAD, AD_NETWORK_SHOWN, AD_NETWORK_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BannerStatus {
    }
}

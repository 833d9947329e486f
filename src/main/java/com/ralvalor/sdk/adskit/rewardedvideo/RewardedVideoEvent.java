package com.ralvalor.sdk.adskit.rewardedvideo;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Definition of an event that should be sent via the {@link
 * RewardedVideoListener#onRewardedVideoEventReceived} method.
 */
public abstract class RewardedVideoEvent {

    /**
     * Statuses of the rewarded video engine.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RewardedVideoStatus {

    }

    /**
     * Status when the Engine has called the ad network for an ad to be shown.
     */
    public static final int AD_SDK_SHOW = 1000;

    /**
     * Status when the Engine has not receive the expected status within the allowed time
     * interval.
     */
    public static final int AD_SDK_TIMEOUT = 1001;

    /**
     * Status when a RewardedVideoEngine has ended its flow.
     */
    public static final int AD_SDK_COMPLETED = 1002;

    /**
     * Status when an ad is due to be reloaded for the RewardedVideoEngine.
     */
    public static final int AD_SDK_FORCE_RELOAD = 1003;

    /**
     * Status for mediation initialization.
     */
    public static final int AD_MEDIATION_LOAD = 2000;

    /**
     * Status for mediation fetch of ad success.
     */
    public static final int AD_MEDIATION_LOAD_SUCCESS = 2001;

    /**
     * Status for mediation fetch of ad fail.
     */
    public static final int AD_MEDIATION_LOAD_FAIL = 2002;

    /**
     * Status for Mediation chain start
     */
    public static final int AD_MEDIATION_STARTED = 2003;

    /**
     * Status for Mediation try to display
     */
    public static final int AD_MEDIATION_TRY_TO_DISPLAY = 2004;

    /**
     * Status for ad network load start.
     */
    public static final int AD_NETWORK_LOAD = 3001;

    /**
     * Status when the ad has been shown.
     */
    public static final int AD_NETWORK_SHOWN = 3002;

    /**
     * Status for ad network completed.
     */
    public static final int AD_NETWORK_COMPLETED = 3003;

    /**
     * Status when a timeout event occurred for ad network.
     */
    public static final int AD_NETWORK_TIMEOUT = 3004;

    /**
     * Status when an error occurred for ad network.
     */
    public static final int AD_NETWORK_ERROR = 3005;

    /**
     * Meta placement type of this event.
     */
    private final String metaPlacement;

    /**
     * Status of the engine the event is for.
     */
    private final int status;

    /**
     * The status is not range-checked, so any int is accepted; the annotation is source-only and
     * lists no constants, so it gives no compile-time check either. Only metaPlacement is guarded
     * against null here.
     */
    public RewardedVideoEvent(@RewardedVideoStatus final int status,
                              final String metaPlacement) {
        // Null is rejected before any field is set, so every constructed event has a non-null meta
        // placement and toString never prints "null" for it.
        Precondition.checkNotNull(metaPlacement);
        this.status = status;
        this.metaPlacement = metaPlacement;
    }

    /**
     * Gets the meta placement type associated with this event.
     *
     * @return Meta placement type of this event.
     */
    public String getMetaPlacement() {
        return metaPlacement;
    }

    /**
     * Gets the engine status for this event.
     *
     * @return Status of the engine the event is for.
     *
     * @see RewardedVideoEvent.RewardedVideoStatus
     */
    public int getStatus() {
        return status;
    }

    /**
     * Prints the status as its raw number, for example 3005 for an ad network error, not as a
     * constant name.
     */
    @Override
    public String toString() {
        return "RewardedVideoEvent: { status: " + getStatus() + ", metaPlacement: " + getMetaPlacement() + " }";
    }
}

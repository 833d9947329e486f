/*
 * Lets callers check, load and show rewarded videos by meta placement and read the loading-screen
 * timeout. It also registers listeners and dispatches RewardedVideoEvent objects to them. Every
 * placement argument is the app's own name, not the mediation identifier.
 */
package prirodor;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener;

/**
 * The rewarded video manager as AdsKit and the loading screen use it; every placement is a meta
 * placement.
 */
public interface RewardedVideoManagerContract {

    boolean hasRewardedVideo(@NonNull String metaPlacement);

    int getRewardedVideoCount();

    boolean loadRewardedVideo(@NonNull String metaPlacement);

    boolean showRewardedVideo(@NonNull String metaPlacement);

    /**
     * How long the loading screen waits for a video before it gives up.
     */
    int getTimeoutSeconds();

    void addListener(@NonNull RewardedVideoListener listener);

    void removeListener(@NonNull RewardedVideoListener listener);

    void dispatchEvent(@NonNull RewardedVideoEvent event);
}

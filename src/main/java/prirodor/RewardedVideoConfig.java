/*
 * Rewarded video placements plus the loading-screen wait. The wait is stored in milliseconds and
 * read through PlacementResolver in whole seconds.
 */
package prirodor;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Rewarded video placements and how long the loading screen waits for a video.
 */
public class RewardedVideoConfig extends MediationConfiguration implements PlacementResolver {

    private final int timeoutMs;

    /**
     * @param timeoutMs in milliseconds, as the app's configuration gives it
     *                  (ads_rewarded_video_timeout_ms).
     */
    public RewardedVideoConfig(int timeoutMs, @NonNull Map<String, String> placements) {
        super(placements);
        this.timeoutMs = timeoutMs;
    }

    @Override
    public int getTimeoutSeconds() {
        // Integer division truncates: 2500 gives 2, and anything under 1000 gives 0.
        return timeoutMs / 1000;
    }
}

/*
 * Adds a minimum delay between interstitials to the base placement map.
 */
package prirodor;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Interstitial placements and the shortest time allowed between two interstitials on screen.
 */
public class InterstitialConfig extends MediationConfiguration {

    /**
     * Read by the interstitial manager on each show. Zero or a negative value never blocks a show,
     * since the elapsed time is never below it.
     */
    private final int minDelayMs;

    /**
     * @param minDelayMs in milliseconds, as the app's configuration gives it
     *                   (ads_interstitial_min_delay_between_two_interstitial_timeout_ms).
     */
    public InterstitialConfig(int minDelayMs, @NonNull Map<String, String> placements) {
        super(placements);
        this.minDelayMs = minDelayMs;
    }

    public int getMinDelayMs() {
        return minDelayMs;
    }
}

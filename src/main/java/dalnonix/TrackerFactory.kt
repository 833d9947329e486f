package dalnonix

import com.ralvalor.sdk.adskit.AdsConfig

/**
 * Builds the tracker that reports Max ad events for performance monitoring.
 */
class TrackerFactory(
    private val adsConfig: AdsConfig
) {

    /**
     * Wires the sender built from the ads config to a tracker that stamps events with the base
     * config.
     */
    fun createPerformanceTracker(): MaxAdEventListener {

        return MaxPerformanceTracker(
            PerformanceTrackerFactory(adsConfig = adsConfig).create(),
            adsConfig.baseConfig
        )
    }
}

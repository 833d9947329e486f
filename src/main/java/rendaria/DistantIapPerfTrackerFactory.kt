/*
 * Builds a distant IAP tracker from the shared graph's manifest and clock, creating a new
 * performance sender on each create() call.
 */
package rendaria

internal class DistantIapPerfTrackerFactory {

    fun create(): DistantIapPerfTrackingListener {
        val internal = DynamicScreenGraphInternal
        return DistantIapPerfTracker(
            appManifest = internal.appManifestManager.appManifest,
            performanceTrackingSender = PerformanceTrackingSenderFactory().createSender(),
            timeManager = internal.timeManager
        )
    }
}

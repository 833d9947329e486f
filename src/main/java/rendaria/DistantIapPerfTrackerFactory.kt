package rendaria

internal class DistantIapPerfTrackerFactory {

    fun create(): DistantIapPerfTrackingListener {
        val internal = DynamicScreenGraphInternal
        return DistantIapPerfTracker(
            appManifest = internal.appManifestManager.createManifest(),
            performanceTrackingSender = PerformanceTrackingSenderFactory().createSender(),
            timeManager = internal.timeManager
        )
    }
}

/*
 * Assembles a DistantAssetPerformanceTracker from values and services held by
 * DynamicScreenGraphInternal, plus a sender from DistantAssetPerformanceTrackerFactory.
 */
package rendaria

class DistantAssetTrackerFactory {
    /**
     * Reads every dependency from DynamicScreenGraphInternal at creation time. The version, SDK name and
     * installation id are fixed for the tracker's lifetime.
     */
    fun createTracker(): AssetLoader {
        val applicationVersion = DynamicScreenGraphInternal.versionNameProvider.versionName
        // Each tracker gets a newly created sender rather than a shared one.
        val sender = DistantAssetPerformanceTrackerFactory().create()
        // The SDK version handed to the tracker is the name of
        // DynamicScreenGraphInternal.namedItem.
        val sdkVersion = DynamicScreenGraphInternal.namedItem.name
        val installationId = DynamicScreenGraphInternal.installationIdProvider.installationId
        // The manager itself is passed in, so the tracker reads whichever configuration id is
        // current each time it sends an event.
        val configurationSynchronizationManager = DynamicScreenGraphInternal.dynamicConfigurationSynchronizationManager
        val timeManager = DynamicScreenGraphInternal.timeManager

        return DistantAssetPerformanceTracker(
            applicationVersion = applicationVersion,
            distantAssetPerformanceTrackingSender = sender,
            dynamicScreenSdkVersion = sdkVersion,
            installationId = installationId,
            dynamicConfigurationSynchronizationManager = configurationSynchronizationManager,
            timeManager = timeManager
        )
    }
}

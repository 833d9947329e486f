package rendaria

class DistantAssetTrackerFactory {
    /**
     * Reads every dependency from DynamicScreenGraphInternal at creation time. The version, SDK name and
     * installation id are fixed for the tracker's lifetime.
     */
    fun createTracker(): AssetLoader {
        val applicationVersion = DynamicScreenGraphInternal.versionManager.getVersion()
        val sender = DistantAssetPerformanceTrackerFactory().create()
        val sdkVersion = DynamicScreenGraphInternal.sdkVersionManager.getName()
        val installationId = DynamicScreenGraphInternal.installationIdManager.getInstallationId()
        // The controller itself is kept, not its engine, so the configuration id is read fresh for
        // each event.
        val configurationSynchronizationManager = DynamicScreenGraphInternal.syncController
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

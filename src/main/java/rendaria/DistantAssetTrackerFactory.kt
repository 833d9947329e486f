package rendaria

class DistantAssetTrackerFactory {
    /**
     * Reads every dependency from ServiceLocator at creation time. The version, SDK name and
     * installation id are fixed for the tracker's lifetime.
     */
    fun createTracker(): AssetLoader {
        val applicationVersion = ServiceLocator.versionManager.getVersion()
        val sender = DistantAssetPerformanceTrackerFactory().create()
        val sdkVersion = ServiceLocator.sdkVersionManager.getName()
        val installationId = ServiceLocator.installationIdManager.getInstallationId()
        // The controller itself is kept, not its engine, so the configuration id is read fresh for
        // each event.
        val configurationSynchronizationManager = ServiceLocator.syncController
        val timeManager = ServiceLocator.timeManager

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

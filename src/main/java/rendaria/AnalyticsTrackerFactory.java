package rendaria;

public final class AnalyticsTrackerFactory {
    public final AnalyticsTracker createAnalyticsTracker() {
        // Combines the app manifest with a performance sender; both are built on each call.
        return new ConfigurationLoadingTracker(DynamicScreenGraphInternal.Companion.getAppManifestManager().getAppManifest(), new PerformanceTrackingSenderFactory().createSender());
    }
}

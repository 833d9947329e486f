package rendaria;

public final class AnalyticsTrackerFactory {
    public final AnalyticsTracker createAnalyticsTracker() {
        // Combines the module's analytics sender with a performance sender; both are built on each
        // call.
        return new ConfigurationLoadingTracker(DynamicScreenGraphInternal.Companion.getAnalyticsModule().getAnalyticsSender(), new PerformanceTrackingSenderFactory().createSender());
    }
}

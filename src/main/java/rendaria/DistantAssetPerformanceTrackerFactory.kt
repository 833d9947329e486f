package rendaria

internal class DistantAssetPerformanceTrackerFactory {
    fun create(): JsonCallback {
        // Every dependency is read from ServiceLocator when create is called, so it must already
        // be configured by then.
        val appToken = ServiceLocator.appTokenProvider.getApplicationToken()
        val debugMode = ServiceLocator.config.isDebug()
        val networkManager = ActionFactory2().create()
        val post = ServiceLocator.mainThreadPost
        // Each tracker gets its own named executor for sending.
        val workerThread = ServiceLocator.taskExecutorFactory.createExecutor("distant_asset_performance_tracking_sender")
        return DistantAssetPerformanceTracker2(appToken, debugMode, networkManager, post, workerThread)
    }
}

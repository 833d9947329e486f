package rendaria

internal class DistantAssetPerformanceTrackerFactory {
    fun create(): JsonCallback {
        // Every dependency is read from DynamicScreenGraphInternal when create is called, so it must already
        // be configured by then.
        val appToken = DynamicScreenGraphInternal.appTokenSource.appToken
        val debugMode = DynamicScreenGraphInternal.config.isDebug
        val networkManager = ActionFactory2().create()
        val post = DynamicScreenGraphInternal.mainThreadPost
        // Each tracker gets its own named executor for sending.
        val workerThread = DynamicScreenGraphInternal.workerThreadManager.lookup("distant_asset_performance_tracking_sender")
        return DistantAssetPerformanceTracker2(appToken, debugMode, networkManager, post, workerThread)
    }
}

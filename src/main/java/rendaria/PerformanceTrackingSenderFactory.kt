/*
 * Assembles a PerformanceTrackingSender from shared DynamicScreenGraphInternal state: app token,
 * debug flag, main-thread poster and a worker thread looked up by name. The network manager comes
 * from a new ReadStateFactory.
 */
package rendaria

internal class PerformanceTrackingSenderFactory {
    fun createSender(): JsonConsumer {
        val appToken = DynamicScreenGraphInternal.appTokenSource.appToken
        val debug = DynamicScreenGraphInternal.config.isDebug
        val networkManager = ReadStateFactory().createReadState()
        val mainThreadPost = DynamicScreenGraphInternal.mainThreadPost
        val workerThread = DynamicScreenGraphInternal.workerThreadManager.lookup(
            "distant_asset_performance_tracking_sender"
        )

        return PerformanceTrackingSender(appToken, debug, networkManager, mainThreadPost, workerThread)
    }
}

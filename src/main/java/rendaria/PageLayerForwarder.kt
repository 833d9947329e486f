/*
 * Turns page display and dismissal callbacks into Listener.PageLayer reports. Each report combines
 * the flow's pack, graph and flow ids with the page's ids and capabilities. The listener also
 * receives the flow's allLayersData.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.Listener

class PageLayerForwarder(
    private val layerNavigationFlow: LayerNavigationFlow,
    private val listener: Listener,
    private val timeManager: Clock
): PageObserver {
    override fun pageDisplayed(page: PageObserver.PageInfo) {
        // Elapsed time is the clock's current time minus the flow start, for example 4500 − 1000 =
        // 3500 ms.
        val layer = Listener.PageLayer(
            layerNavigationFlow.navigationPackId,
            layerNavigationFlow.navigationGraphId,
            timeManager.getTimeMillis() - layerNavigationFlow.flowStartedTimestampMs,
            layerNavigationFlow.navigationFlowId,
            page.pageContainerUuid,
            page.pageUuid,
            page.pageCapabilities
        )
        listener.onPageDisplayed(layerNavigationFlow.allLayersData, layer)
    }

    override fun pageDismissed(page: PageObserver.PageInfo) {
        val layer = Listener.PageLayer(
            layerNavigationFlow.navigationPackId,
            layerNavigationFlow.navigationGraphId,
            timeManager.getTimeMillis() - layerNavigationFlow.flowStartedTimestampMs,
            layerNavigationFlow.navigationFlowId,
            page.pageContainerUuid,
            page.pageUuid,
            page.pageCapabilities
        )
        listener.onPageDismissed(layerNavigationFlow.allLayersData, layer)
    }
}

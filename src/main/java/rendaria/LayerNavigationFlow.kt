/*
 * Holds the identifiers and start time of one layer navigation flow. From them it builds the
 * listener's flow layer, carrying the time elapsed since the flow started.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.Listener

data class LayerNavigationFlow(val allLayersData: Listener.AllLayersData,
                               val navigationPackId: String,
                               val navigationGraphId: String,
                               val flowStartedTimestampMs: Long,
                               val navigationFlowId: String,
                               val startingPageContainer: DynamicConfiguration.PageContainer) {

    /**
     * The duration is nowMs minus flowStartedTimestampMs. A flow started at 2000 and called at
     * 5000 gives 3000, and a nowMs before the start gives a negative value.
     */
    fun createNavigationFlowLayer(nowMs: Long): Listener.NavigationFlowLayer {
        return Listener.NavigationFlowLayer(navigationPackId,
                                            navigationGraphId,
                                            nowMs - flowStartedTimestampMs,
                                            navigationFlowId)
    }
}

/*
 * Forwards an action reported by an embedded custom view to the Listener, tagged with the current
 * session's identifiers and elapsed time. The session is fetched from the SessionController on
 * every event. When no session is active, an IllegalStateException is thrown, so a session must be
 * started before any view reports an action.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import org.json.JSONException

class CustomViewActionDispatcher(
    private val layerNavigationFlowManager: SessionController,
    private val listener: Listener,
    private val timeManager: Clock
) : JsonEventListener {
    @Throws(JSONException::class)
    override fun onEvent(
        actionType: String,
        actionValue: String,
        pageContainerId: String,
        pageId: String,
        embeddedViewId: String
    ) {
        // This call description is used only in the error message below.
        val method = "onActionDone(customViewId=\"$embeddedViewId\", actionType=\"$actionType\", actionValue=\"$actionValue\")"
        // error() throws IllegalStateException, so nothing reaches the listener without a session.
        val layerFlow = layerNavigationFlowManager.getSession() ?: error(
            "Navigation flow must be started to call " +
                    "methodWithArguments: $method"
        )

        // Elapsed time is the clock's current time minus the flow start, so 125000 minus 120000
        // gives 5000 ms.
        val fromContainer = Listener.EmbeddedViewLayer(
            layerFlow.navigationPackId,
            layerFlow.navigationGraphId,
            timeManager.timeMillis - layerFlow.flowStartedTimestampMs,
            layerFlow.navigationFlowId,
            pageContainerId,
            pageId,
            embeddedViewId
        )

        listener.onCustomViewActionDone(
            layerFlow.allLayersData,
            fromContainer,
            actionType,
            actionValue
        )
    }
}

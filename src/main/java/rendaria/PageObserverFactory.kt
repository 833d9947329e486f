/*
 * Builds a PageLayerForwarder for a flow, with the listener and clock read from
 * DynamicScreenGraphInternal at call time.
 */
package rendaria

object PageObserverFactory {
    fun createPageObserver(layerNavigationFlow: LayerNavigationFlow) : PageObserver {
        val listener = DynamicScreenGraphInternal.listener
        val clock = DynamicScreenGraphInternal.timeManager
        return PageLayerForwarder(layerNavigationFlow, listener, clock)
    }
}

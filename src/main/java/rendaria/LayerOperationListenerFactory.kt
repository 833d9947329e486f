/*
 * Creates an operation listener bound to one navigation flow, reporting to the Listener and clock
 * held by DynamicScreenGraphInternal.
 */
package rendaria

object LayerOperationListenerFactory {
    fun createLayerOperationListener(layerNavigationFlow: LayerNavigationFlow): OperationListener {
        val listener = DynamicScreenGraphInternal.listener
        val timeManager = DynamicScreenGraphInternal.timeManager
        return LayerOperationDispatcher(
            layerNavigationFlow = layerNavigationFlow,
            listener = listener,
            timeManager = timeManager
        )
    }
}

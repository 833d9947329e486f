package rendaria

object LayerOperationListenerFactory {
    /**
     * Creates a new dispatcher per flow, using the shared listener and clock.
     */
    fun createLayerOperationListener(layerNavigationFlow: LayerNavigationFlow): LayerOperationManager {
        val listener = ServiceLocator.listener
        val timeManager = ServiceLocator.timeManager
        return LayerOperationDispatcher(
            layerNavigationFlow = layerNavigationFlow,
            listener = listener,
            timeManager = timeManager
        )
    }
}

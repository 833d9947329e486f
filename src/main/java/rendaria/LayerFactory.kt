/*
 * Builds a CustomViewActionDispatcher from the shared layer navigation, listener and time
 * services.
 */
package rendaria

class LayerFactory {
    fun create(): JsonEventListener {
        return CustomViewActionDispatcher(
            DynamicScreenGraphInternal.layerNavigationFlowManager,
            DynamicScreenGraphInternal.listener,
            DynamicScreenGraphInternal.timeManager
        )
    }
}

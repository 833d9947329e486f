/*
 * Builds a PlacementLayerRequester from DynamicScreenGraphInternal dependencies. Casting the
 * graph's context to Application throws ClassCastException if that context is not an Application.
 */
package rendaria

import android.app.Application

internal class PlacementLayerRequesterFactory {

    fun create(): LayerPlacementManager {
        val internal = DynamicScreenGraphInternal
        return PlacementLayerRequester(
            application = internal.context as Application,
            dynamicConfigurationSynchronizationManager = internal.dynamicConfigurationSynchronizationManager,
            layerNavigationFlowManager = internal.layerNavigationFlowManager,
            listener = internal.listener,
            uuidManager = internal.uuidManager,
            timeManager = internal.timeManager
        )
    }
}

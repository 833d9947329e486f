/*
 * Starts placements for callers, skipping a key that already belongs to the current request, and
 * exposes the navigation pack ID from the synchronized configuration.
 */
package rendaria

import android.app.Activity

import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager

internal class PageContainerManagerImpl(
    private val dynamicConfigurationSynchronizationManager: SyncController,
    private val layerPlacementManager: LayerPlacementManager,
    private val pageManagerInternal: PageContainerInternalManager
) : PageContainerManager {

    private fun isPlacementActive(placementKey: String): Boolean {
        // When there is no current request, no placement counts as active.
        val activePlacement = layerPlacementManager.getCurrentRequest() ?: return false

        return activePlacement.placementKey == placementKey
    }

    /**
     * Null when dynamicConfiguration or its navigationPack is null.
     */
    override val currentNavigationPackId: String?
        get() = dynamicConfigurationSynchronizationManager.dynamicConfiguration?.navigationPack?.navigationPackId

    override fun startPlacement(
        activity: Activity,
        placementKey: String,
        closeActionBehaviour: PageContainerManager.CloseActionBehaviour
    ) {
        // A repeat call for the key of the current request returns without requesting a new
        // placement.
        if (isPlacementActive(placementKey)) return

        val placement = layerPlacementManager.requestPlacement(placementKey)

        pageManagerInternal.startPlacementFor(activity, placement, closeActionBehaviour)
    }
}

/*
 * Models loading as unloaded, loading, or loaded with its request, navigation flow and page
 * container.
 */
package rendaria

sealed class LoadState {
    object Unloaded : LoadState()
    object Loading : LoadState()
    data class Loaded(
        val placementRequest: PlacementRequest,
        val layerNavigationFlow: LayerNavigationFlow,
        val pageContainer: DynamicConfiguration.PageContainer
    ) : LoadState()
}

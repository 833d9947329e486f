/*
 * Holds an immutable dynamic screen configuration in which a navigation pack maps placement keys
 * to navigation graphs, and page containers are stored in a flat map keyed by UUID. Lookups run
 * from placement key to graph, then to the graph's root UUID, then to the container. Each step
 * throws IllegalStateException when a key is missing. Containers are single-page or split, and
 * both kinds share orientation, SKU set and editor version.
 */
package rendaria

data class DynamicConfiguration(
    val id: String,
    val extraKeys: Map<String, String>,
    val navigationPack: NavigationPack,
    val pageContainerUuidsToPageContainer: Map<String, PageContainer>,
) {

    /**
     * The check runs before getValue, so an unknown UUID fails with IllegalStateException naming
     * the UUID instead of getValue's NoSuchElementException.
     */
    fun getPageContainer(pageContainerUuid: String): PageContainer {
        check(pageContainerUuidsToPageContainer.containsKey(pageContainerUuid)) {
            "Must contains pageContainerUuid: $pageContainerUuid"
        }
        return pageContainerUuidsToPageContainer.getValue(pageContainerUuid)
    }

    /** Resolves the root page container of the navigation graph bound to the placement key. */
    fun getPageContainerForPlacementKey(placementKey: String): PageContainer {
        val placementKeyToNavigationGraph = navigationPack.placementKeyToNavigationGraph
        check(placementKeyToNavigationGraph.containsKey(placementKey)) {
            "Must contains placementKey: $placementKey"
        }
        // The graph's rootPageContainerUuid must also be a key of
        // pageContainerUuidsToPageContainer, or this second lookup throws even though the
        // placement key exists.
        return getPageContainer(placementKeyToNavigationGraph.getValue(placementKey).rootPageContainerUuid)
    }

    data class NavigationPack(val navigationPackId: String, val placementKeyToNavigationGraph: Map<String, NavigationGraph>)

    data class NavigationGraph(
        val uuid: String,
        val rootPageContainerUuid: String,
        val requirements: List<String>,
        val capabilities: List<String>,
        val navigationTargetToPageContainerUuid: Map<String, String>,
    )

    /**
     * Being sealed, subclasses must live in the same module and package, which lets a when over
     * PageContainer be exhaustive.
     */
    sealed class PageContainer(
        val pageContainerUuid: String,
        val orientation: Orientation,
        val availableSkus: Set<String>,
        val editorVersion: String,
    )

    class SinglePageContainer(
        pageContainerUuid: String,
        val page: Page,
        orientation: Orientation,
        availableSkus: Set<String>,
        editorVersion: String,
    ) : PageContainer(pageContainerUuid, orientation, availableSkus, editorVersion)

    class SplitPageContainer(
        pageContainerUuid: String,
        val firstPage: Page?,
        val secondPage: Page?,
        val staticPages: List<Page>,
        val movingPages: List<Page>,
        val splitLayout: Boolean,
        orientation: Orientation,
        availableSkus: Set<String>,
        editorVersion: String,
    ) : PageContainer(pageContainerUuid, orientation, availableSkus, editorVersion)

    data class Page(
        val pageUuid: String,
        val pageLayoutContent: Value,
        val capabilities: Set<String>,
    )

    enum class Orientation {
        LANDSCAPE,
        PORTRAIT,
        BOTH;

        companion object {
            /**
             * Matching is exact and case-sensitive: "landscape" gives LANDSCAPE, while "Landscape"
             * or any other string throws IllegalStateException.
             */
            internal fun parse(value: String): Orientation = when (value) {
                "landscape" -> LANDSCAPE
                "portrait" -> PORTRAIT
                "both" -> BOTH
                else -> throw IllegalStateException("Unknown orientation value: $value")
            }
        }
    }

}

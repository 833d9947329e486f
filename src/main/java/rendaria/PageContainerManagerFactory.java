/*
 * Builds a page-container manager from three collaborators taken from the shared graph companion:
 * the synchronisation manager, the layer placement manager and the internal page manager.
 */
package rendaria;

import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager;

public final class PageContainerManagerFactory {
    public final PageContainerManager createPageContainerManager() {
        // Each call makes a new manager, but its collaborators come from the graph.
        DynamicScreenGraphInternal.Companion graph = DynamicScreenGraphInternal.Companion;
        SyncController synchronizationManager = graph.getDynamicConfigurationSynchronizationManager();
        LayerPlacementManager layerPlacementManager = graph.getLayerPlacementManager();
        PageContainerInternalManager pageManager = graph.getPageContainerInternalManager();
        return new PageContainerManagerImpl(synchronizationManager, layerPlacementManager, pageManager);
    }
}

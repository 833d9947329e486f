package rendaria;

import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager;

public final class PageContainerManagerFactory {
    /**
     * Collaborators come from the shared internal graph, so every manager created here uses the
     * same synchronization, layer and page managers.
     */
    public final PageContainerManager createPageContainerManager() {
        DynamicScreenGraphInternal.GraphInternalCompanion graph = DynamicScreenGraphInternal.Companion;
        SynchronizationManager synchronizationManager = graph.getSynchronizationManager();
        LayerPlacementManager layerPlacementManager = graph.getLayerPlacementManager();
        PageManager pageManager = graph.getPageManager();
        return new PageContainerManagerImpl(synchronizationManager, layerPlacementManager, pageManager);
    }
}

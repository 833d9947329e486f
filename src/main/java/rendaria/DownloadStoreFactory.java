/*
 * Creates a download store backed by a new page container observer list.
 */
package rendaria;

public final class DownloadStoreFactory {
    public final DownloadStore createDownloadStore() {
        return new PageContainerObserverList();
    }
}

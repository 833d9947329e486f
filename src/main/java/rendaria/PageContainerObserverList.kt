/*
 * Keeps a duplicate-free list of Listener2 observers and forwards each notification synchronously
 * to every registered one, in the order they were registered.
 */
package rendaria

import rendaria.DownloadStore.Listener2

internal class PageContainerObserverList : DownloadStore {

    private val listeners = arrayListOf<Listener2>()

    override fun addListener(listener: Listener2) {
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    override fun removeListener(listener: Listener2) {
        listeners.remove(listener)
    }

    override fun notifyPageContainerChanged(
        pageContainer: DynamicConfiguration.SplitPageContainer,
        previousIndex: Int,
        currentIndex: Int,
    ) {
        // Listeners must not add or remove themselves inside a callback, because the ArrayList
        // iterator would throw ConcurrentModificationException.
        for (listener in listeners) {
            listener.onPageContainerChanged(pageContainer, previousIndex, currentIndex)
        }
    }

    override fun notifyCleared() {
        for (listener in listeners) {
            listener.onCleared()
        }
    }

    override fun notifyIndexChanged(index: Int) {
        for (listener in listeners) {
            listener.onIndexChanged(index)
        }
    }

}

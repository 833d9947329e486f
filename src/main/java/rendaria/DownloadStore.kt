/*
 * Each notify method has a matching Listener2 callback, through which a store can relay page
 * selection events to every registered listener. LayerManagerImpl registers one such listener and
 * acts only on onPageContainerChanged, and only when the previous index is not negative.
 */
package rendaria

/**
 * Tells the pages of a horizontal multi-page container which page container and page index are
 * selected, and when the selection is cleared.
 */
interface DownloadStore {
    fun addListener(listener: Listener2)

    fun removeListener(listener: Listener2)

    fun notifyPageContainerChanged(
        pageContainer: DynamicConfiguration.SplitPageContainer,
        previousIndex: Int,
        currentIndex: Int,
    )

    fun notifyCleared()

    fun notifyIndexChanged(index: Int)

    interface Listener2 {
        fun onPageContainerChanged(
            pageContainer: DynamicConfiguration.SplitPageContainer,
            previousIndex: Int,
            currentIndex: Int,
        )

        fun onCleared()

        fun onIndexChanged(index: Int)
    }
}

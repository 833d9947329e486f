/*
 * Callbacks for a page being shown or dismissed, described by its ids and capabilities.
 */
package rendaria

interface PageObserver {
    fun pageDisplayed(page: PageInfo)
    fun pageDismissed(page: PageInfo)

    data class PageInfo(
        val pageUuid: String,
        val pageContainerUuid: String,
        val pageCapabilities: Set<String>
    )
}

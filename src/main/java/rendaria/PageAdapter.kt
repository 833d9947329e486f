/*
 * Feeds a view pager from a growing list of moving pages. One page view is cached per position, so
 * pausing, resuming and closing reach every page already created.
 */
package rendaria

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager

/**
 * Pages of the view pager of a horizontal multi-page container, one moving page each. A page view
 * is created the first time the pager shows it and kept afterwards.
 */
internal class PageAdapter(
    private val pageDelegate: PageContainerHorizontalMultiPagesPageView.PageDelegate
) : PagerAdapter() {

    private val pages = mutableListOf<DynamicConfiguration.Page>()
    /**
     * Entries are never removed: destroyItem only detaches the view, so a page scrolled back into
     * view keeps its state.
     */
    private val pageViews = HashMap<Int, PageContainerHorizontalMultiPagesPageView>()

    /**
     * Throws NoSuchElementException for a position the pager has not instantiated yet.
     */
    operator fun get(index: Int): PageContainerHorizontalMultiPagesPageView = pageViews.getValue(index)

    fun addPages(pages: List<DynamicConfiguration.Page>) {
        this.pages.addAll(pages)
        // Pages are appended, so positions already cached keep pointing at the same pages.
        notifyDataSetChanged()
    }

    /**
     * Returns false when the page at that index has not been created yet.
     */
    fun closeWithBehaviour(index: Int, closeActionBehaviour: PageContainerManager.CloseActionBehaviour): Boolean =
        pageViews[index]?.closeWithBehaviour(closeActionBehaviour) ?: false

    fun pausePages() {
        pageViews.values.forEach { it.pausePages() }
    }

    fun resumePages() {
        pageViews.values.forEach { it.resumePages() }
    }

    override fun getCount(): Int = pages.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pageView = pageViews.getOrPut(position) {
            PageContainerHorizontalMultiPagesPageView(container.context).apply {
                showPage(ScreenMode.MOVING, position, pages[position], pageDelegate)
            }
        }
        // Both new and cached views are attached here; destroyItem is what detaches them.
        container.addView(pageView)
        return pageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    /**
     * Items are the page views themselves, so identity is the matching test.
     */
    override fun isViewFromObject(view: View, view2: Any): Boolean = view === view2
}

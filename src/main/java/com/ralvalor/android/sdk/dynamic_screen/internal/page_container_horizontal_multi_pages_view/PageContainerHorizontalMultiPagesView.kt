/*
 * Hosts a set of paged screens as layers: a ViewPager filled through PageAdapter, a stack of
 * static page views that cross-fade with the swipe, and a background and a foreground page. bind
 * stores the request, flow and container, then asks the PageContainerEventHandler to show the
 * screen. The handler calls back through the ScreenItemListener to fill each layer, toggle loading
 * and enable paging. Pager scroll callbacks switch the visible static page, start and stop pages,
 * and report progress to the handler. An Activity lifecycle observer, added on attach and removed
 * on detach, pauses and resumes every layer.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager

import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView.PageDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager

import rendaria.DynamicConfiguration
import rendaria.LayerNavigationFlow
import rendaria.PageAdapter
import rendaria.PageContainerEventHandler
import rendaria.PlacementRequest
import rendaria.ScreenEventListener
import rendaria.ScreenItemListener
import rendaria.ScreenMode
import rendaria.DynamicScreenGraphInternal

import kotlin.math.max

/**
 * The context must be an AppCompatActivity because attach and detach cast it. While paging, it
 * must also be a PageContainerActivity whose pageContainer is a non-null SplitPageContainer.
 */
internal class PageContainerHorizontalMultiPagesView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    /**
     * Receives the flag passed to the handler's setLoading, so true means the container is
     * loading.
     */
    fun interface VisibilityListener {
        fun onVisibilityChanged(isVisible: Boolean)
    }

    /**
     * Because the layout is attached to this view, View.inflate returns this view itself, and
     * every findView lookup searches inside it.
     */
    private val rootView = inflateLayout(this, R.layout.ds_page_container_horizontal_multi_pages_view)

    private val staticPagesContainer: FrameLayout =
        findView(R.id.ds_page_container_horizontal_multi_pages_view_static_pages_container)
    private val backgroundPage: PageContainerHorizontalMultiPagesPageView =
        findView(R.id.ds_page_container_horizontal_multi_pages_view_background_page)
    private val foregroundPage: PageContainerHorizontalMultiPagesPageView =
        findView(R.id.ds_page_container_horizontal_multi_pages_view_foreground_page)
    private val viewPager: PageContainerHorizontalMultiPagesViewPager =
        findView(R.id.ds_page_container_horizontal_multi_pages_view_view_pager)
    private val loaderContainer: View =
        findView(R.id.ds_page_container_horizontal_multi_pages_view_loader_container)
    private val loader: ProgressBar =
        findView(R.id.ds_page_container_horizontal_multi_pages_view_loader)

    /**
     * These three stay null until bind, and the navigator's getters dereference them with !!, so
     * reading pageData, pageContext or pageId before bind throws.
     */
    private var placementRequest: PlacementRequest? = null
    private var layerNavigationFlow: LayerNavigationFlow? = null
    private var pageContainer: DynamicConfiguration.SplitPageContainer? = null

    private var listener: VisibilityListener? = null

    /**
     * Created before the init block assigns staticPageViews, pageNavigator and pageAdapter, which
     * its listener callbacks use, so those callbacks must not fire during construction.
     */
    private val pageContainerController = createPageContainerController()
    private val lifecycleObserver = createLifecycleObserver(context)
    /**
     * Indexed by the same positions as the pager; removeItems rebuilds it from scratch.
     */
    private val staticPageViews: ArrayList<PageContainerHorizontalMultiPagesPageView>
    private val pageNavigator: PageDelegate
    private val pageAdapter: PageAdapter

    init {
        staticPageViews = ArrayList()
        pageNavigator = createPageNavigator()

        // The adapter receives the same delegate as the static, background and foreground pages,
        // so every page reports steps, skips and shown actions through one path.
        pageAdapter = PageAdapter(pageNavigator)
        viewPager.adapter = pageAdapter
        viewPager.addOnPageChangeListener(createPageChangeListener())

        loader.indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Must run before any page reads the navigator's data; onScreenShown is what makes the handler
     * populate the layers through the listener.
     */
    fun bind(
        placementRequest: PlacementRequest,
        layerNavigationFlow: LayerNavigationFlow,
        pageContainer: DynamicConfiguration.SplitPageContainer
    ) {
        this.placementRequest = placementRequest
        this.layerNavigationFlow = layerNavigationFlow
        this.pageContainer = pageContainer

        pageContainerController.onScreenShown(pageContainer)
    }

    /**
     * Each part is closed into its own val before combining, so every layer gets the close call
     * even when an earlier one already consumed it.
     */
    fun close(closeActionBehaviour: PageContainerManager.CloseActionBehaviour): Boolean {
        val pagesConsumed = pageAdapter.closeWithBehaviour(viewPager.currentItem, closeActionBehaviour)
        val staticPageConsumed = closeStaticPages(closeActionBehaviour)
        val foregroundPageConsumed = foregroundPage.closeWithBehaviour(closeActionBehaviour)
        val backgroundPageConsumed = backgroundPage.closeWithBehaviour(closeActionBehaviour)

        return pagesConsumed || staticPageConsumed || foregroundPageConsumed || backgroundPageConsumed
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as AppCompatActivity).lifecycle.addObserver(lifecycleObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (context as AppCompatActivity).lifecycle.removeObserver(lifecycleObserver)
    }

    fun setListener(listener: VisibilityListener?) {
        this.listener = listener
    }

    private fun closeStaticPages(closeActionBehaviour: PageContainerManager.CloseActionBehaviour): Boolean {
        var consumed = false

        staticPageViews.forEach {
            // The non-short-circuit `or` makes every static page receive the close, not only those
            // up to the first one that consumes it.
            consumed = consumed or it.closeWithBehaviour(closeActionBehaviour)
        }

        return consumed
    }

    private fun createPageChangeListener(): ViewPager.OnPageChangeListener {
        return object : ViewPager.OnPageChangeListener {
            private val unsetPosition = -1

            /**
             * Stays at -1 until the first scroll callback, so the first call always counts as a
             * position change.
             */
            private var currentPosition = unsetPosition

            /**
             * The pager passes the leftmost visible page as position and how far the next page has
             * slid in as positionOffset, from 0 up to but not including 1.
             */
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (staticPageViews.isNotEmpty()) {
                    val positionToApplyFade = resolvePosition(position, positionOffset)
                    // This indexes staticPageViews with the same positions as the pager, so a
                    // position with no static page gives null; position+1 can only be returned when
                    // a next page is being scrolled towards.
                    val fadeStepIndicators = staticPageViews.getOrNull(positionToApplyFade)

                    updateStaticPageVisibility(positionToApplyFade)

                    val pageViews = staticPageViews
                    val shrinkPage = pageViews.getOrNull(position)
                    val growPage = if (position + 1 < staticPageViews.size)
                        staticPageViews[position + 1]
                    else
                        null

                    // With offset p these reduce to max(4p-3, 0) and max(1-4p, 0). At p=0.1 the
                    // outgoing page gets 0.6 and the incoming page 0; at p=0.9 the incoming page
                    // gets 0.6. Between p=0.25 and p=0.75 both are 0.
                    val shrinkAlpha = max((positionOffset * 2 - 1) * 2 - 1, 0f)
                    val growAlpha = max(((1 - positionOffset) * 2 - 1) * 2 - 1, 0f)

                    shrinkPage?.setFadeAlpha(growAlpha)
                    growPage?.setFadeAlpha(shrinkAlpha)

                    // The shown static page takes the incoming curve once past halfway and the
                    // outgoing curve before it, matching whichever of the two pages
                    // resolvePosition picked.
                    if (positionOffset > 0.5f) {
                        fadeStepIndicators?.setFadeAlpha(shrinkAlpha)
                    } else {
                        fadeStepIndicators?.setFadeAlpha(growAlpha)
                    }
                }

                // Everything below runs only when the leftmost page changes, not on every pixel of
                // scrolling.
                val previousPosition = currentPosition

                if (previousPosition == position) {
                    return
                }

                // Reads the container from the activity, not the one given to bind; the first
                // report carries -1 as the previous position.
                pageContainerController.onScreenProgress(
                    (context as PageContainerActivity).pageContainer!! as DynamicConfiguration.SplitPageContainer,
                    previousPosition,
                    position
                )

                currentPosition = position

                // Static pages may not exist for every pager position, hence the range checks;
                // adapter pages are indexed directly.
                if (previousPosition != unsetPosition) {
                    pageAdapter[previousPosition].stopPages()

                    if (previousPosition in 0 until staticPageViews.size) {
                        staticPageViews[previousPosition].stopPages()
                    }
                }

                pageAdapter[position].startPages()

                if (position in 0 until staticPageViews.size) {
                    staticPageViews[position].startPages()
                }
            }

            override fun onPageSelected(position: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            /**
             * Example: with currentPosition 2 and position 2, an offset of 0.6 returns 3, so a
             * forward drag past halfway shows the next page. With currentPosition 3 and position
             * 2, an offset of 0.4 returns 2 and 0.7 returns 3. An unset -1 is treated as 0.
             */
            private fun resolvePosition(position: Int, positionOffset: Float): Int {
                if (currentPosition.coerceAtLeast(0) == position) {
                    return if (positionOffset > 0.5f) {
                        position + 1
                    } else {
                        position
                    }
                }

                if (currentPosition.coerceAtLeast(0) == position + 1) {
                    return if (positionOffset < 0.5f) {
                        position
                    } else {
                        position + 1
                    }
                }

                return position
            }

            /**
             * At most one static page ends up VISIBLE; an index outside the list hides all of
             * them.
             */
            private fun updateStaticPageVisibility(selected: Int) {
                val viewCount = staticPageViews.size

                for (index in 0 until viewCount) {
                    val view = staticPageViews[index]

                    if (index == selected) {
                        view.visibility = View.VISIBLE
                    } else {
                        view.visibility = View.GONE
                    }
                }
            }
        }
    }

    private fun createPageContainerListener(): ScreenItemListener {
        return object : ScreenItemListener {
            // A view counts as visible when it and each of its View ancestors are VISIBLE
            private fun isVisibleInHierarchy(view: View?): Boolean {
                if (view == null) {
                    return false
                }
                if (view.visibility != View.VISIBLE) {
                    return false
                }
                // A detached root, or a parent that is not a View such as the window root, ends
                // the walk as visible.
                val parent = view.parent ?: return true
                return if (parent is View) isVisibleInHierarchy(parent) else true
            }

            /**
             * Shows the page in the background layer and binds its step indicators to the pager so
             * they follow swipes.
             */
            override fun addItem(page: DynamicConfiguration.Page) {
                backgroundPage.showPage(ScreenMode.BACKGROUND, null, page, pageNavigator)
                backgroundPage.getStepIndicatorViews().forEach {
                    it.setViewPager(viewPager)
                }
            }

            override fun addItems(pages: List<DynamicConfiguration.Page>) {
                pageAdapter.addPages(pages)
            }

            override fun setLoading(isLoading: Boolean) {
                listener?.onVisibilityChanged(isLoading)
            }

            /**
             * Searches the pager page, then the static page at the same index, then the foreground
             * page. The first layer that has the id decides the result; the background page is not
             * searched.
             */
            override fun isItemVisible(pageIndex: Int, itemId: Int): Boolean {
                pageAdapter[pageIndex].findViewById<View>(itemId)?.let {
                    return isVisibleInHierarchy(it)
                }

                staticPageViews.getOrNull(pageIndex)?.findViewById<View>(itemId)?.let {
                    return isVisibleInHierarchy(it)
                }

                foregroundPage.findViewById<View>(itemId)?.let {
                    return isVisibleInHierarchy(it)
                }

                return false
            }

            /**
             * Shows the page in the foreground layer and binds its step indicators to the pager.
             */
            override fun removeItem(page: DynamicConfiguration.Page) {
                foregroundPage.showPage(ScreenMode.FOREGROUND, null, page, pageNavigator)
                foregroundPage.getStepIndicatorViews().forEach {
                    it.setViewPager(viewPager)
                }
            }

            /**
             * Replaces all static pages; each gets its list index, which lines up with the pager
             * positions used when scrolling.
             */
            override fun removeItems(pages: List<DynamicConfiguration.Page>) {
                staticPagesContainer.removeAllViews()
                staticPageViews.clear()

                val count = pages.size

                for (index in 0 until count) {
                    val page = PageContainerHorizontalMultiPagesPageView(context)
                    page.showPage(ScreenMode.STATIC, index, pages[index], pageNavigator)

                    staticPageViews.add(page)
                    staticPagesContainer.addView(page)
                }
            }

            /**
             * The value is handed to setPagingEnabled unchanged.
             */
            override fun setEmpty(value: Boolean) {
                viewPager.setPagingEnabled(value)
            }
        }
    }

    private fun createLifecycleObserver(context: Context): DefaultLifecycleObserver {
        return object : DefaultLifecycleObserver {
            /**
             * Resumes every layer first, then reports the pager's current item to the handler.
             */
            override fun onResume(owner: LifecycleOwner) {
                backgroundPage.resumePages()
                foregroundPage.resumePages()

                staticPageViews.forEach { it.resumePages() }

                pageAdapter.resumePages()

                pageContainerController.onActivityResumed(context as Activity, getCurrentStepIndex())
            }

            /**
             * Pauses every layer, then calls the handler's onActivityAttached.
             */
            override fun onPause(owner: LifecycleOwner) {
                backgroundPage.pausePages()
                foregroundPage.pausePages()

                staticPageViews.forEach { it.pausePages() }

                pageAdapter.pausePages()

                pageContainerController.onActivityAttached(context as Activity)
            }
        }
    }

    /**
     * The handler drives this view only through the listener built here and shares the graph's
     * downloadStore.
     */
    private fun createPageContainerController(): ScreenEventListener {
        return PageContainerEventHandler(
            createPageContainerListener(),
            DynamicScreenGraphInternal.downloadStore
        )
    }

    private fun createPageNavigator(): PageDelegate {
        return object : PageDelegate {
            override val pageData: PlacementRequest
                get() = placementRequest!!
            override val pageContext: LayerNavigationFlow
                get() = layerNavigationFlow!!
            override val pageId: String
                get() = pageContainer!!.pageContainerUuid
            /**
             * The getter and setter are offset: setting 2 moves the pager to item 3, after which
             * reading returns 3.
             */
            override var pageIndex: Int
                get() = getCurrentStepIndex()
                set(index) {
                    viewPager.currentItem = index + 1
                }

            /**
             * Steps are 1-based: step 3 selects item 2, and a step of 0 or less fails the check
             * with IllegalStateException.
             */
            override fun onStepChanged(step: Int) {
                val adjustedStep = step - 1

                check(adjustedStep >= 0) { "Cannot scroll to $adjustedStep" }

                viewPager.currentItem = adjustedStep
            }

            override fun onPageDone() {
                // Jumps to the last adapter item; the adapter is assigned in init, so the !! holds
                // after construction.
                viewPager.currentItem = viewPager.adapter!!.count - 1
            }

            override fun setInteractive(value: Boolean) {
                // true shows the loader container and false removes it from layout.
                loaderContainer.visibility = if (value) View.VISIBLE else View.GONE
            }

            override fun onSkipped(
                reason: Listener.OnBoardingSkipReason,
                token: String?,
                tagMustBeShown: Boolean
            ) {
                // pageIndex here is this delegate's getter, so the skip is reported at the pager's
                // current item.
                pageContainerController.onOnBoardingSkipped(pageIndex, reason, token, tagMustBeShown)
            }

            override fun onPageShown(
                pageMode: ScreenMode,
                pageIndex: Int?,
                actions: List<Action>
            ) {
                pageContainerController.onActionsReady(pageMode, pageIndex, actions)
            }
        }
    }

    /**
     * A missing id throws NullPointerException at construction rather than returning null later.
     */
    private fun <T : View> findView(id: Int): T {
        return rootView.findViewById<T>(id)!!
    }

    private fun inflateLayout(parent: ViewGroup, layoutRes: Int): View {
        return View.inflate(parent.context, layoutRes, parent)
    }

    /**
     * The pager's current item serves directly as the step index reported on resume and by the
     * navigator.
     */
    private fun getCurrentStepIndex(): Int {
        return viewPager.currentItem
    }
}

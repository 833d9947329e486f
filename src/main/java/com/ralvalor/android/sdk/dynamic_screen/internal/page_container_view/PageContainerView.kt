/*
 * Hosts at most one page container view, chosen by the runtime type of the given PageContainer: a
 * single-page view or a horizontal multi-page view. show() replaces any previous child, binds the
 * new one, and wraps the caller's Listener in an adapter. Through that adapter, both child kinds
 * report their Boolean through onResult. handleBackAction() then sends the back action to
 * whichever child show() added.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view.PageContainerHorizontalMultiPagesView
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view.PageContainerSinglePageView
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager

import rendaria.DynamicConfiguration.PageContainer
import rendaria.DynamicConfiguration.SinglePageContainer
import rendaria.DynamicConfiguration.SplitPageContainer
import rendaria.LayerNavigationFlow
import rendaria.PlacementRequest

internal class PageContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The last container passed to show(), or null until show() first runs; only this class can
     * set it.
     */
    var pageContainer: PageContainer? = null
        private set

    interface Listener {
        // Receives the flag forwarded by the displayed page container view
        fun onResult(result: Boolean)
    }

    fun show(
        placementRequest: PlacementRequest,
        layerNavigationFlow: LayerNavigationFlow,
        pageContainer: PageContainer,
        listener: Listener
    ) {
        this.pageContainer = pageContainer
        // Clears the previous child so that the child at index 0 is the view added below.
        removeAllViews()

        // This when is an expression with no else, so these two branches must cover every
        // PageContainer subtype.
        val view: ViewGroup = when (pageContainer) {
            is SinglePageContainer -> {
                val pageContainerSinglePageView = PageContainerSinglePageView(context)
                    .apply {
                        bindPage(placementRequest, layerNavigationFlow, pageContainer)
                        setListener(SinglePageListenerAdapter(listener))
                    }
                pageContainerSinglePageView
            }
            is SplitPageContainer -> {
                val pageContainerHorizontalMultiPagesView = PageContainerHorizontalMultiPagesView(context)
                    .apply {
                        bind(placementRequest, layerNavigationFlow, pageContainer)
                        setListener(MultiPagesListenerAdapter(listener))
                    }
                pageContainerHorizontalMultiPagesView
            }
        }
        view.let {
            // The child fills this frame in both dimensions.
            it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            addView(it)
        }
    }

    /**
     * Forwards the back action to the displayed page container view.
     *
     * @return False if no view is displayed, otherwise the result of the displayed view
     */
    fun handleBackAction(closeActionBehaviour: PageContainerManager.CloseActionBehaviour): Boolean {
        // Only the first child is checked, since show() leaves a single child.
        return when (val childView = getChildAt(0)) {
            // Returns false when show() has not run yet or the child views were removed.
            null -> false
            is PageContainerSinglePageView -> childView.close(closeActionBehaviour)
            is PageContainerHorizontalMultiPagesView -> childView.close(closeActionBehaviour)
            else -> throw IllegalStateException("Try to execute back action on a view which is neither PageContainerSinglePageView nor PageContainerHorizontalMultiPagesView.")
        }
    }
}

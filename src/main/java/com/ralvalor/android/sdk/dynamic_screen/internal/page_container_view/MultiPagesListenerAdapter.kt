/*
 * Adapts a PageContainerView.Listener to the multi-page view's visibility callback, passing each
 * isVisible value unchanged to onResult.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_view

import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view.PageContainerHorizontalMultiPagesView

internal class MultiPagesListenerAdapter(
    val listener: PageContainerView.Listener
) : PageContainerHorizontalMultiPagesView.VisibilityListener {

    override fun onVisibilityChanged(isVisible: Boolean) {
        listener.onResult(isVisible)
    }
}

/*
 * Adapts a PageContainerView.Listener to the single-page view's loading callback, passing each
 * isLoading value unchanged to onResult.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_view

import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view.PageContainerSinglePageView

internal class SinglePageListenerAdapter(
    val listener: PageContainerView.Listener
) : PageContainerSinglePageView.LoadingListener {

    override fun onLoadingChanged(isLoading: Boolean) {
        listener.onResult(isLoading)
    }
}

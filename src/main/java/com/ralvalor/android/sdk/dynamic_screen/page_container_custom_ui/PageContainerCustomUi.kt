/*
 * Optional custom layouts for the retry and loader views, which can only be assembled through
 * Builder because the constructor is private. Each part holds a layout resource plus view ids
 * inside it, and any part left unset stays null.
 */
package com.ralvalor.android.sdk.dynamic_screen.page_container_custom_ui

class PageContainerCustomUi private constructor(
    val retryCustomUI: RetryCustomUI?,
    val loaderCustomUI: LoaderCustomUi?,
) {

    /**
     * Plain Int resource ids, not checked here, so any values are accepted.
     */
    data class RetryCustomUI(
        val layoutResID: Int,
        val retryContainerId: Int,
        val retryButtonId: Int,
    )

    data class LoaderCustomUi(
        val layoutResID: Int,
        val loaderContainerId: Int,
    )

    /**
     * Setters return the builder for chaining, a second call keeps the last value, and build()
     * works with neither set.
     */
    class Builder {
        private var retryCustomUI: RetryCustomUI? = null
        private var loaderCustomUI: LoaderCustomUi? = null

        fun setRetryCustomUi(retryCustomUI: RetryCustomUI) = apply { this.retryCustomUI = retryCustomUI }
        fun setLoaderCustomUi(loaderCustomUI: LoaderCustomUi) = apply { this.loaderCustomUI = loaderCustomUI }

        /**
         * Each call creates a new instance from the current builder state, so later setter calls
         * leave earlier results unchanged.
         */
        fun build() = PageContainerCustomUi(
            retryCustomUI,
            loaderCustomUI,
        )
    }
}

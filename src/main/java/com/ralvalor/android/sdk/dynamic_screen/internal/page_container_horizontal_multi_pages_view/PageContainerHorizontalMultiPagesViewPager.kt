/*
 * A ViewPager whose swipe paging can be turned off. When it is disabled, both touch hooks return
 * false, so the pager neither intercepts its children's touches nor consumes its own.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * ViewPager implementation from the ViewPager library with a paging disabled option.
 */
internal class PageContainerHorizontalMultiPagesViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    /**
     * Starts true, so the pager pages normally until setPagingEnabled(false) is called.
     */
    private var pagingEnabled = true

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean =
        if (pagingEnabled)
            super.onInterceptTouchEvent(event)
        else
            false

    override fun onTouchEvent(event: MotionEvent): Boolean =
        if (pagingEnabled)
            super.onTouchEvent(event)
        else
            false

    fun setPagingEnabled(enabled: Boolean) {
        pagingEnabled = enabled
    }
}

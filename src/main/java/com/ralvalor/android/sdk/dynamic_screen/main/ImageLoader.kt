package com.ralvalor.android.sdk.dynamic_screen.main

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * Abstraction over the app's image library; the two name properties identify that implementation.
 */
interface ImageLoader {

    val implementationName: String

    val implementationVersion: String

    /**
     * Load a drawable from a url and deliver it to [completion]
     */
    fun load(activity: Activity, url: String, completion: DrawableCompletion)

    /**
     * Load an image from a url into an imageView
     */
    fun load(url: String, imageView: ImageView, completion: Completion?)

    /**
     * Display a drawable resource into an imageView
     */
    fun load(resourceId: Int, imageView: ImageView)

    /**
     * Display a drawable into an imageView
     */
    fun load(drawable: Drawable?, imageView: ImageView)

    /**
     * Used by the Activity-based load, which hands back a Drawable instead of filling a view.
     */
    interface DrawableCompletion {
        fun onLoadFailed(exception: Exception?)
        fun onLoadSucceeded(drawable: Drawable)
    }

    /**
     * Completion for the ImageView load; it may be null, and failures arrive as a message, not an
     * exception.
     */
    interface Completion {
        fun onLoadFailed(errorMessage: String?)
        fun onLoadSucceeded(
            dataSource: DataSource,
            isFirstResource: Boolean
        )
    }

    /**
     * Reports where the image came from, distinguishing the disk caches for data and for
     * resources.
     */
    enum class DataSource {
        LOCAL,
        REMOTE,
        DATA_DISK_CACHE,
        RESOURCE_DISK_CACHE,
        MEMORY_CACHE,
        OTHER
    }
}

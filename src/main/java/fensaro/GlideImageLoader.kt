/*
 * Implements the dynamic screens' ImageLoader with Glide, reporting Glide's package and version as
 * the implementation. One load fetches a URL into a detached target and hands the drawable, or an
 * exception, to a callback. The others load a URL, a resource id or a drawable straight into an
 * ImageView. The URL form also relays success with Glide's data source, and failure with its
 * message. Each request is tied to the lifecycle of the activity or view it is started with.
 */
package fensaro

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.sdk.basekit.BaseConfig

/**
 * The dynamic screens' image loader over Glide.
 */
class GlideImageLoader(baseConfig: BaseConfig) : ImageLoader {

    override val implementationName: String = GlideLibraryInfo.GLIDE_PACKAGE

    override val implementationVersion: String = GlideLibraryInfo.GLIDE_VERSION

    override fun load(activity: Activity, url: String, completion: ImageLoader.DrawableCompletion) {
        // The target has no view, so the result reaches the caller only through completion.
        Glide.with(activity).load(url).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                completion.onLoadSucceeded(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                completion.onLoadFailed(IllegalStateException("Cannot load image. url: $url"))
            }

            // Nothing to release: the drawable was handed over and is not held by this target.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    override fun load(url: String, imageView: ImageView, completion: ImageLoader.Completion?) {
        Glide.with(imageView).load(url).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                completion?.onLoadFailed(e?.message)
                // Returning false lets Glide go on to set its error drawable on the view; the
                // listener only observes.
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // A null data source maps to OTHER through the extension below.
                completion?.onLoadSucceeded(dataSource.toImageLoaderDataSource(), isFirstResource)
                return false
            }
        }).into(imageView)
    }

    override fun load(resourceId: Int, imageView: ImageView) {
        Glide.with(imageView).load(resourceId).into(imageView)
    }

    override fun load(drawable: Drawable?, imageView: ImageView) {
        Glide.with(imageView).load(drawable).into(imageView)
    }

    /**
     * Maps each listed Glide source one to one; null or any other source becomes OTHER.
     */
    private fun DataSource?.toImageLoaderDataSource(): ImageLoader.DataSource = when (this) {
        DataSource.LOCAL -> ImageLoader.DataSource.LOCAL
        DataSource.REMOTE -> ImageLoader.DataSource.REMOTE
        DataSource.DATA_DISK_CACHE -> ImageLoader.DataSource.DATA_DISK_CACHE
        DataSource.RESOURCE_DISK_CACHE -> ImageLoader.DataSource.RESOURCE_DISK_CACHE
        DataSource.MEMORY_CACHE -> ImageLoader.DataSource.MEMORY_CACHE
        else -> ImageLoader.DataSource.OTHER
    }
}

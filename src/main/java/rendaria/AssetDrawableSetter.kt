/*
 * Loads remote images into a view's background, its foreground and, for an ImageView, its src, and
 * reports the timing of each load to the AssetLoader. applyDrawable first checks the view and its
 * Activity, then calls applyBackgroundAndForeground and setImageViewDrawable. For each url, both
 * follow the same steps: take a key and a start time, report the start, call a
 * PlaceholderDrawables hook and start the ImageLoader call. The callback then reports either
 * success, with the elapsed time and data source, or failure, with an error JSON. Every report
 * from one setter shares its page container uuid and loader info.
 */
package rendaria

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.ralvalor.android.sdk.dynamic_screen.action.DrawableSetAction
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import org.json.JSONException
import org.json.JSONObject

internal class AssetDrawableSetter(private val distantAssetPerformanceTrackingManager: AssetLoader,
                                   private val imageLoader: ImageLoader,
                                   private val pageContainerUuid: String,
                                   private val timeManager: Clock,
                                   private val uuidManager: KeyedItem
) {
    /**
     * Built once per setter from the loader's implementation name and version, and passed with
     * every start, success and failure report.
     */
    private val imageLoaderInfo = AssetLoader.LoaderInfo(imageLoader.implementationName, imageLoader.implementationVersion)

    /**
     * A null background or foreground is skipped. Any source other than UrlSrc throws
     * IllegalStateException before a load starts. The foreground is handled only on API 23 and up.
     */
    private fun applyBackgroundAndForeground(view: View, action: DrawableSetAction) {

        action.background?.also { background ->
            when (background) {
                is DrawableSetAction.UrlSrc -> {
                    val url = background.url
                    // Each load takes its own start time and a fresh key from uuidManager, and the
                    // same key goes into the start report and the one success or failure report of
                    // that load. Elapsed time is now minus start, so a start of 1000 and a
                    // callback at 1250 report 250 ms.
                    val start = timeManager.getTimeMillis()
                    val key = uuidManager.getKey()
                    distantAssetPerformanceTrackingManager.loadPlainResource(url, pageContainerUuid, key, imageLoaderInfo)
                    PlaceholderDrawables.markPlaceholderLoaded(view)
                    // The drawable-returning load is used because the background is assigned by
                    // hand once the drawable arrives. The view's context must be an Activity, or
                    // the cast throws ClassCastException.
                    imageLoader.load(view.context as Activity, url, object : ImageLoader.DrawableCompletion {
                        override fun onLoadSucceeded(drawable: Drawable) {
                            PlaceholderDrawables.showPlaceholder(view)
                            // DataSource.OTHER is reported because this completion gives no data
                            // source, unlike the ImageView path.
                            distantAssetPerformanceTrackingManager.loadResource(url,
                                                                                pageContainerUuid,
                                                                                key,
                                                                                timeManager.getTimeMillis() - start,
                                                                                ImageLoader.DataSource.OTHER,
                                                                                imageLoaderInfo)
                            view.background = drawable
                        }

                        override fun onLoadFailed(e: Exception?) {
                            PlaceholderDrawables.showPlaceholder(view)
                            // The reason is added only when both the exception and its message are
                            // non-null, so a failure without a message is reported with an empty
                            // JSON object.
                            val additionalInfo = JSONObject()
                            try {
                                e?.message?.also { additionalInfo.put("error_reason", it) }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                            distantAssetPerformanceTrackingManager.loadJsonResource(url,
                                                                                    pageContainerUuid,
                                                                                    key,
                                                                                    additionalInfo,
                                                                                    timeManager.getTimeMillis() - start,
                                                                                    imageLoaderInfo)
                        }
                    })
                }
                else -> throw IllegalStateException("Src type not supported: ${background.javaClass.canonicalName}")
            }
        }
        // View.setForeground exists only from API 23 (M), so older devices stop here. The
        // ImageView src is still applied, because applyDrawable calls setImageViewDrawable
        // separately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }

        action.foreground?.also { foreground ->
            when (foreground) {
                is DrawableSetAction.UrlSrc -> {
                    val url = foreground.url
                    val key = uuidManager.getKey()
                    val start = timeManager.getTimeMillis()
                    distantAssetPerformanceTrackingManager.loadPlainResource(url, pageContainerUuid, key, imageLoaderInfo)
                    PlaceholderDrawables.markPlaceholderFailed(view)
                    imageLoader.load(view.context as Activity, url, object : ImageLoader.DrawableCompletion {
                        override fun onLoadSucceeded(drawable: Drawable) {
                            PlaceholderDrawables.hidePlaceholder(view)
                            distantAssetPerformanceTrackingManager.loadResource(url,
                                                                                pageContainerUuid,
                                                                                key,
                                                                                timeManager.getTimeMillis() - start,
                                                                                ImageLoader.DataSource.OTHER,
                                                                                imageLoaderInfo)
                            view.foreground = drawable
                        }

                        override fun onLoadFailed(e: Exception?) {
                            PlaceholderDrawables.hidePlaceholder(view)
                            val additionalInfo = JSONObject()
                            try {
                                e?.message?.also { additionalInfo.put("error_reason", it) }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                            distantAssetPerformanceTrackingManager.loadJsonResource(url,
                                                                                    pageContainerUuid,
                                                                                    key,
                                                                                    additionalInfo,
                                                                                    timeManager.getTimeMillis() - start,
                                                                                    imageLoaderInfo)
                        }
                    })
                }
                else -> throw IllegalStateException("Src type not supported: ${foreground.javaClass.canonicalName}")
            }
        }
    }

    /**
     * Here the loader puts the image into the ImageView itself. This method only does the timing
     * reports and passes on the data source the loader gives back.
     */
    private fun setImageViewDrawable(view: ImageView, action: DrawableSetAction) {
        action.src?.also { src ->
            when (src) {
                is DrawableSetAction.UrlSrc -> {
                    val url = src.url
                    val key = uuidManager.getKey()
                    val start = timeManager.getTimeMillis()
                    distantAssetPerformanceTrackingManager.loadPlainResource(url, pageContainerUuid, key, imageLoaderInfo)
                    PlaceholderDrawables.markPlaceholderLoaded(view)
                    imageLoader.load(url,
                                     view,
                                     object : ImageLoader.Completion {
                                         override fun onLoadSucceeded(dataSource: ImageLoader.DataSource, consumed: Boolean) {
                                             PlaceholderDrawables.showPlaceholder(view)
                                             distantAssetPerformanceTrackingManager.loadResource(url,
                                                                                                 pageContainerUuid,
                                                                                                 key,
                                                                                                 timeManager.getTimeMillis() - start,
                                                                                                 dataSource,
                                                                                                 imageLoaderInfo)
                                         }

                                         override fun onLoadFailed(e: String?) {
                                             PlaceholderDrawables.showPlaceholder(view)
                                             val additionalInfo = JSONObject()
                                             try {
                                                 // A null reason leaves the key out, because
                                                 // org.json's put removes the mapping when the value
                                                 // is null.
                                                 additionalInfo.put("error_reason", e)
                                             } catch (e: JSONException) {
                                                 Log.e("DynamicScreen", "onLoadFailed", e)
                                             }

                                             distantAssetPerformanceTrackingManager.loadJsonResource(url,
                                                                                                     pageContainerUuid,
                                                                                                     key,
                                                                                                     additionalInfo,
                                                                                                     timeManager.getTimeMillis() - start,
                                                                                                     imageLoaderInfo)
                                         }
                                     })
                }
                else -> throw IllegalStateException("Src type not supported: ${src.javaClass.canonicalName}")
            }
        }
    }

    /**
     * Skipped in layout editor previews. The background and foreground are applied first, then the
     * src if the view is an ImageView. The video reader view and all other view types get nothing
     * more.
     */
    fun applyDrawable(view: View, action: DrawableSetAction) {
        if (view.isInEditMode) {
            return
        }

        val activity = view.context as Activity
        // Loading into a destroyed Activity is refused up front with IllegalStateException instead
        // of being left to the image loader.
        if (activity.isDestroyed) {
            throw IllegalStateException("Activity should not be destroyed or may crash on ImageLoader clients like Glide v4")
        }

        applyBackgroundAndForeground(view, action)

        when (view) {
            is ImageView                     -> setImageViewDrawable(view, action)
            is DynamicScreenVideoReaderView  -> Unit
        }
    }

}

/*
 * Applies an ImageSetAction's image sources to an Android view: background and foreground on any
 * view, the main image on an ImageView, and the placeholder on the video reader view. Each source
 * is a URL, a color or a drawable. Colors and drawables are set at once, while URLs go through the
 * ImageLoader with a callback. For each URL load, a fresh key from uuidManager and a start time
 * from timeManager link three tracker calls: a start report, then either a failure report with
 * JSON error data or a success report, each carrying the elapsed milliseconds. Template URLs
 * starting with "{{" stop all loading, and they are accepted only in the HIGHLIGHT_VIEWS template
 * debug mode.
 */
package rendaria

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.ralvalor.android.sdk.dynamic_screen.action.ImageSetAction
import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import org.json.JSONException
import org.json.JSONObject

internal class ImageSetApplier(
    private val distantAssetTracker: AssetLoader,
    private val imageLoader: ImageLoader,
    private val pageContainerUuid: String,
    private val timeManager: Clock,
    private val uuidManager: KeyedItem
) {

    /**
     * Built once per applier from the loader's name and version, and passed to every tracker call,
     * so each report identifies which loader implementation served the asset.
     */
    private val implementationInfo = AssetLoader.LoaderInfo(imageLoader.implementationName, imageLoader.implementationVersion)

    /**
     * The checks run in a fixed order: edit mode, then template sources, then a destroyed
     * Activity, and only then any loading. The view's context must be an Activity, because the
     * cast throws ClassCastException otherwise.
     */
    @Suppress("ReturnCount", "ComplexMethod")
    fun apply(view: View, action: ImageSetAction) {
        // Returns without loading while the view is rendered in a layout editor preview.
        if (view.isInEditMode) {
            return
        }

        // Template layout, it should not be loaded
        val hasTemplate = hasTemplateSrc(action)
        // Returning here skips every source of the action, including non-template ones, because
        // the check covers all four sources together.
        if (hasTemplate) {
            if (DynamicScreenGraphInternal.debugController.debugParams.templateMode != DebugParams.TemplateMode.HIGHLIGHT_VIEWS) {
                throw IllegalStateException("Template layout detected in a non template debug mode")
            }
            return
        }

        if ((view.context as Activity).isDestroyed) {
            throw IllegalStateException("Activity should not be destroyed or may crash on ImageLoader clients like Glide v4")
        }

        // Background and foreground are applied to every view type. After that, at most one of the
        // two branches below adds the type-specific source.
        applyBackgroundAndForeground(view, action)

        if (view is ImageView) {
            applyImageSrc(view, action)

        } else if (view is DynamicScreenVideoReaderView) {
            applyVideoPlaceholder(view, action)
        }

    }

    @Suppress("LongMethod", "ComplexMethod")
    private fun applyBackgroundAndForeground(view: View, action: ImageSetAction) {
        val background = action.background
        if (background != null) {
            // Only UrlSrc reaches the tracker. ColorSrc and DrawableSrc are applied synchronously
            // with no start or finish report, and any other Src subtype throws.
            when (background) {
                is ImageSetAction.UrlSrc -> {
                    val backgroundUrl = background.url
                    // The start time is taken before the start report and the load call, so the
                    // elapsed time covers the whole load. For example, a start at 1000 and a
                    // callback at 1250 give 250 ms.
                    val startTimeMillis = timeManager.getTimeMillis()
                    val loadUuid = uuidManager.getKey()
                    // This start report and the later failure or success report share loadUuid,
                    // which is how the two are matched to one load.
                    distantAssetTracker.loadPlainResource(backgroundUrl, pageContainerUuid, loadUuid, implementationInfo)
                    PlaceholderDrawables.markPlaceholderLoaded(view)
                    // The drawable variant of load hands the Drawable back, and this code sets it
                    // on the view itself.
                    imageLoader.load(view.context as Activity, backgroundUrl, object : ImageLoader.DrawableCompletion {
                        override fun onLoadFailed(e: Exception?) {
                            PlaceholderDrawables.showPlaceholder(view)
                            val errorData = JSONObject()
                            // error_reason is added only when the exception has a message. A null
                            // exception or a message-less one sends an empty JSON object.
                            if (e?.message != null) {
                                try {
                                    errorData.put("error_reason", e.message)
                                } catch (ex: JSONException) {
                                    ex.printStackTrace()
                                }
                            }
                            val loadTimeMillis = (timeManager.getTimeMillis() - startTimeMillis)
                            distantAssetTracker.loadJsonResource(backgroundUrl, pageContainerUuid, loadUuid, errorData, loadTimeMillis, implementationInfo)
                        }

                        override fun onLoadSucceeded(resource: Drawable) {
                            PlaceholderDrawables.showPlaceholder(view)
                            val loadTimeMillis = (timeManager.getTimeMillis() - startTimeMillis)
                            // The drawable callback carries no data source, so OTHER is reported
                            // here, unlike the ImageView path, which forwards the loader's own
                            // value.
                            distantAssetTracker.loadResource(backgroundUrl, pageContainerUuid, loadUuid, loadTimeMillis, ImageLoader.DataSource.OTHER, implementationInfo)
                            // The background is replaced only on success. On failure the view
                            // keeps whatever background it had before.
                            view.background = resource
                        }
                    })
                }

                is ImageSetAction.ColorSrc -> view.setBackgroundColor(background.color)
                is ImageSetAction.DrawableSrc -> view.background = background.drawable
                else -> throw IllegalStateException("Src type not supported: " + background.javaClass.canonicalName)
            }

        }
        // View.setForeground exists only from API 23. Below that level the foreground is skipped,
        // but the background set above stays applied.
        if (Build.VERSION.SDK_INT < 23) {
            return
        }

        val foreground = action.foreground
        if (foreground != null) {
            when (foreground) {
                is ImageSetAction.UrlSrc -> {
                    val foregroundUrl = foreground.url
                    // The key and the start time are read in the reverse order to the background
                    // branch. Both are taken before the load starts, so the measured time is the
                    // same.
                    val loadUuid = uuidManager.getKey()
                    val startTimeMillis = timeManager.getTimeMillis()
                    distantAssetTracker.loadPlainResource(foregroundUrl, pageContainerUuid, loadUuid, implementationInfo)
                    PlaceholderDrawables.markPlaceholderFailed(view)
                    imageLoader.load(view.context as Activity, foregroundUrl, object : ImageLoader.DrawableCompletion {
                        override fun onLoadFailed(e: Exception?) {
                            PlaceholderDrawables.hidePlaceholder(view)
                            val errorData = JSONObject()
                            if (e?.message != null) {
                                try {
                                    errorData.put("error_reason", e.message)
                                } catch (ex: JSONException) {
                                    ex.printStackTrace()
                                }
                            }
                            val loadTimeMillis = (timeManager.getTimeMillis() - startTimeMillis)
                            distantAssetTracker.loadJsonResource(foregroundUrl, pageContainerUuid, loadUuid, errorData, loadTimeMillis, implementationInfo)
                        }

                        override fun onLoadSucceeded(resource: Drawable) {
                            PlaceholderDrawables.hidePlaceholder(view)
                            val loadTimeMillis = (timeManager.getTimeMillis() - startTimeMillis)
                            distantAssetTracker.loadResource(foregroundUrl, pageContainerUuid, loadUuid, loadTimeMillis, ImageLoader.DataSource.OTHER, implementationInfo)
                            // The foreground is assigned only on success, so a failed load leaves
                            // the existing foreground in place.
                            view.foreground = resource
                        }
                    })
                }

                is ImageSetAction.ColorSrc -> view.foreground = ColorDrawable(foreground.color)
                is ImageSetAction.DrawableSrc -> view.foreground = foreground.drawable
                else -> throw IllegalStateException("Src type not supported: " + foreground.javaClass.canonicalName)
            }

        }
    }

    @Suppress("LongMethod", "ComplexMethod")
    private fun applyImageSrc(view: ImageView, action: ImageSetAction) {
        // A null src leaves the ImageView's current image untouched.
        val src = action.src
        if (src == null) return
        when (src) {
            is ImageSetAction.UrlSrc -> {
                val srcUrl = src.url
                val loadUuid = uuidManager.getKey()
                val startTimeMillis = timeManager.getTimeMillis()
                distantAssetTracker.loadPlainResource(srcUrl, pageContainerUuid, loadUuid, implementationInfo)
                PlaceholderDrawables.markPlaceholderLoaded(view)
                // The ImageView overload gives the view to the loader, which sets the image
                // itself. The callback only reports the outcome and never touches the drawable.
                imageLoader.load(srcUrl, view, object : ImageLoader.Completion {
                    override fun onLoadFailed(reason: String?) {
                        PlaceholderDrawables.showPlaceholder(view)
                        val errorData = JSONObject()
                        try {
                            // This failure callback gets a reason string rather than an exception,
                            // so the put is attempted without the null check used in the drawable
                            // paths.
                            errorData.put("error_reason", reason)
                        } catch (e: JSONException) {
                            Log.e("DynamicScreen", "onLoadFailed", e)
                        }

                        val loadTimeMillis = (timeManager.getTimeMillis() - startTimeMillis)
                        distantAssetTracker.loadJsonResource(srcUrl, pageContainerUuid, loadUuid, errorData, loadTimeMillis, implementationInfo)
                    }

                    // The loader's dataSource is passed straight to the tracker, so this path can
                    // report where the image came from.
                    override fun onLoadSucceeded(dataSource: ImageLoader.DataSource, isFromCache: Boolean) {
                        PlaceholderDrawables.showPlaceholder(view)
                        val loadTimeMillis = (timeManager.getTimeMillis() - startTimeMillis)
                        distantAssetTracker.loadResource(srcUrl, pageContainerUuid, loadUuid, loadTimeMillis, dataSource, implementationInfo)
                    }
                })
            }

            is ImageSetAction.ColorSrc -> view.setImageDrawable(ColorDrawable(src.color))
            is ImageSetAction.DrawableSrc -> view.setImageDrawable(src.drawable)
            else -> throw IllegalStateException("Src type not supported: " + src.javaClass.canonicalName)
        }

    }

    /**
     * Sets the still image shown by the video reader view. This path makes no PlaceholderDrawables
     * calls, unlike the background, foreground and ImageView paths.
     */
    private fun applyVideoPlaceholder(dynamicScreenVideoReticleView: DynamicScreenVideoReaderView, action: ImageSetAction) {
        val videoPlaceholderSrc = action.videoPlaceholderSrc
        if (videoPlaceholderSrc == null) return
        when (videoPlaceholderSrc) {
            is ImageSetAction.UrlSrc -> {
                val placeholderUrl = videoPlaceholderSrc.url
                val loadUuid = uuidManager.getKey()
                val startTimeMillis = timeManager.getTimeMillis()
                distantAssetTracker.loadPlainResource(placeholderUrl, pageContainerUuid, loadUuid, implementationInfo)
                // The load needs the view's context as an Activity, the same precondition as the
                // other drawable loads.
                imageLoader.load(dynamicScreenVideoReticleView.context as Activity, placeholderUrl, object : ImageLoader.DrawableCompletion {
                    override fun onLoadFailed(e: Exception?) {
                        val errorData = JSONObject()
                        if (e?.message != null) {
                            try {
                                errorData.put("error_reason", e.message)
                            } catch (ex: JSONException) {
                                ex.printStackTrace()
                            }
                        }
                        val loadTimeMillis = (timeManager.getTimeMillis() - startTimeMillis)
                        // A failed load leaves the video view's placeholder unchanged, and the
                        // failure is only reported.
                        distantAssetTracker.loadJsonResource(placeholderUrl, pageContainerUuid, loadUuid, errorData, loadTimeMillis, implementationInfo)
                    }

                    override fun onLoadSucceeded(resource: Drawable) {
                        val loadTimeMillis = (timeManager.getTimeMillis() - startTimeMillis)
                        distantAssetTracker.loadResource(placeholderUrl, pageContainerUuid, loadUuid, loadTimeMillis, ImageLoader.DataSource.OTHER, implementationInfo)
                        // The loaded drawable becomes the placeholder only after a successful
                        // load, after the success report is sent.
                        dynamicScreenVideoReticleView.setSourcePlaceHolder(resource)
                    }
                })
            }

            is ImageSetAction.ColorSrc -> dynamicScreenVideoReticleView.setSourcePlaceHolder(ColorDrawable(videoPlaceholderSrc.color))
            is ImageSetAction.DrawableSrc -> dynamicScreenVideoReticleView.setSourcePlaceHolder(videoPlaceholderSrc.drawable)
            else -> throw IllegalStateException("Src type not supported: " + videoPlaceholderSrc.javaClass.canonicalName)
        }
    }

    private fun hasTemplateSrc(action: ImageSetAction): Boolean {
        return (action.background is ImageSetAction.UrlSrc && action.background.url.startsWith("{{"))
                || (action.foreground is ImageSetAction.UrlSrc && action.foreground.url.startsWith("{{"))
                || (action.videoPlaceholderSrc is ImageSetAction.UrlSrc && action.videoPlaceholderSrc.url.startsWith("{{"))
                || (action.src is ImageSetAction.UrlSrc && action.src.url.startsWith("{{"))
    }
}

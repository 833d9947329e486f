/*
 * Loads images whose source is vector drawable XML fetched from a URL, either as a Drawable handed
 * to a completion or straight into an ImageView. Each load first checks the in-memory XML cache
 * keyed by URL. On a hit it decodes at once through DrawableLoader; otherwise it creates a
 * VectorDrawableDownloader that fetches the text on a worker executor and posts the result back
 * through the main-thread executor. The companion handlers then cache and decode the text, or
 * report failure when the download yields null. Loading from a Drawable or a resource id is not
 * supported and throws.
 */
package rendaria

import android.app.Activity
import android.app.Application
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.sdk.basekit.BaseConfig

class VectorDrawableImageLoader(
    baseConfig: BaseConfig,
    mainThreadPost: MainThreadExecutor,
    private val networkManager: TemplateProcessor,
    workerThreadManager: PlacementLookup,
): ImageLoader {
    private val application: Application
    private val workerThread: TaskExecutor
    private val config: BaseConfig
    private val mainThreadPoster: MainThreadExecutor
    private val drawableDecoder: DrawableLoader
    // Downloaded vector drawable XML, keyed by URL
    private val xmlCache = HashMap<String, String>()
    init {
        this.config = baseConfig
        this.mainThreadPoster = mainThreadPost
        this.application = baseConfig.app
        this.drawableDecoder = DrawableLoaderFactory(application).create()
        // The worker executor is looked up once by name and shared by every downloader this loader
        // creates.
        this.workerThread = workerThreadManager.lookup("action_executor_vector_drawable_downloader")
    }

    override val implementationName: String
        get() = "internal_sdk_drawable_loader"

    override val implementationVersion: String
        get() = "ds_3.02.12"

    /**
     * On a cache hit the completion runs synchronously on the caller's thread; on a miss it runs
     * later, from the task posted to mainThreadPoster.
     */
    override fun load(activity: Activity, url: String, completion: ImageLoader.DrawableCompletion) {
        val xml = this.xmlCache[url]
        if (xml != null) {
            completion.onLoadSucceeded(drawableDecoder.loadDrawableByName(xml, null))
            return
        }

        val vectorDrawableDownloader = VectorDrawableDownloader(
            config,
            this.mainThreadPoster,
            this.networkManager,
            url,
            this.workerThread)
        // A new downloader is created for each miss, so two loads of the same URL issued before
        // the first finishes both download, and the later result overwrites the earlier cache
        // entry.
        vectorDrawableDownloader.download { value ->
            onXmlDownloaded(completion, url, this, value)
        }
    }

    companion object {
        /**
         * Companion helpers receive the loader explicitly as self. A null value means the fetch
         * produced nothing; nothing is cached then, so the next load of that URL downloads again.
         */
        private fun onXmlDownloaded(completion: ImageLoader.DrawableCompletion, imageUrl: String, self: VectorDrawableImageLoader, value: String?) {
            if (value == null) {
                completion.onLoadFailed(java.lang.IllegalStateException(StringUtils.concat("Cannot download xml vector drawable. url: ", imageUrl)))
                return
            }

            // The text is cached before decoding, so it stays cached even if decoding throws.
            self.xmlCache[imageUrl] = value
            completion.onLoadSucceeded(self.drawableDecoder.loadDrawableByName(value, null))
        }

        /**
         * Same flow as onXmlDownloaded, except the completion is optional, failure is reported as
         * a message string, and success reports DataSource.OTHER after the view has been filled.
         */
        private fun onXmlDownloadedIntoView(completion: ImageLoader.Completion?, imageUrl: String, self: VectorDrawableImageLoader, imageView: ImageView, value: String?) {
            if (value == null) {
                completion?.onLoadFailed("Cannot download xml vector drawable. url: $imageUrl")
                return
            }

            self.xmlCache[imageUrl] = value
            self.drawableDecoder.loadImageInto(imageView, value)
            completion?.onLoadSucceeded(ImageLoader.DataSource.OTHER, true)
        }
    }

    /**
     * Unlike the Drawable variant, this overload decodes directly into the view and tolerates a
     * null completion.
     */
    override fun load(url: String, imageView: ImageView, completion: ImageLoader.Completion?) {
        val xml = this.xmlCache[url]
        if (xml != null) {
            this.drawableDecoder.loadImageInto(imageView, xml)
            completion?.onLoadSucceeded(ImageLoader.DataSource.OTHER, true)
            return
        }

        VectorDrawableDownloader(
            config,
            this.mainThreadPoster,
            this.networkManager,
            url,
            this.workerThread).download { value ->
            onXmlDownloadedIntoView(completion, url, this, imageView, value)
        }
    }

    /**
     * Both of these overloads throw on every call, because this loader works only from downloaded
     * XML.
     */
    override fun load(drawable: Drawable?, imageView: ImageView) {
        throw IllegalStateException("Do not use for this class that support only distancified vector drawable")
    }
    override fun load(drawableId: Int, imageView: ImageView) {
        throw IllegalStateException("Do not use for this class that support only distancified vector drawable")
    }


    /**
     * Performs the fetch for one URL and keeps no result, so each download call fetches again.
     */
    class VectorDrawableDownloader(
        private val config: BaseConfig,
        private val mainThreadPoster: MainThreadExecutor,
        private val networkManager: TemplateProcessor,
        private val url: String,
        private val workerThreadPost: TaskExecutor
    )
    {
        fun interface DownloadCallback {
            fun onResult(value: String?)
        }

        /**
         * For example, appId "demo" and appVersionName "2.1" give "android/demo/2.1".
         */
        private fun buildUserAgent(): String {
            return "android/${this.config.appId}/${this.config.appVersionName}"
        }

        /**
         * Runs on the worker executor. The render result is used directly, so the fetch completes
         * on this thread, and its possibly null value is then handed to the main-thread executor.
         */
        private fun downloadInBackground(completion: DownloadCallback) {
            val result = networkManager.render(this.url, mapOf("User-Agent" to buildUserAgent()))
            this.mainThreadPoster.post{ notifyDownloaded(completion, result) }
        }

        private fun notifyDownloaded(completion: DownloadCallback, value: String?) {
            completion.onResult(value)
        }

        /**
         * Returns as soon as the task is queued; the completion is invoked later from a task
         * posted to the main-thread executor.
         */
        fun download(completion: DownloadCallback) {
            this.workerThreadPost.execute{ downloadInBackground(completion) }
        }
    }
}

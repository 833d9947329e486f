/*
 * Reports load performance of remote videos played in DynamicScreenVideoReaderView to the
 * AssetLoader, tagged with the page container UUID and a fixed tracking source. attach installs a
 * per-view listener. Its preparing callback records the start time and reports a start event, and
 * its prepared or error callbacks report the elapsed milliseconds. Only URLs that pass the
 * isCdnUrl prefix check are reported.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.action.TrackDistantAssetVideoPerformanceAction
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView

import org.json.JSONObject

internal class DistantAssetVideoTracker(
    private val distantAssetPerformanceTrackingManager: AssetLoader,
    private val pageContainerUuid: String,
    private val timeManager: Clock,
    private val uuidManager: KeyedItem
) {
    private val trackingSource = AssetLoader.LoaderInfo(
        name = "dynamic_screen_video_reader_view",
        version = "3.02.12"
    )

    private fun createPrepareListener(assetName: String) = object : DynamicScreenVideoReaderView.PrepareListener {
        // Stays -1 until onPreparing runs, so a prepared or error callback arriving first yields a
        // duration equal to the current time plus one.
        private var startTime: Long = -1
        override fun onPrepared2(videoUrl: String?) {
            if (videoUrl == null || !videoUrl.isCdnUrl) return
            // Example: preparing at 1000 ms and prepared at 1450 ms reports 450 ms with
            // DataSource.OTHER.
            trackAssetLoad(videoUrl, assetName = assetName, startTime = startTime)
        }

        override fun onPreparing(videoUrl: String?) {
            if (videoUrl == null || !videoUrl.isCdnUrl) return
            startTime = timeManager.getTimeMillis()
            trackEvent(videoUrl, assetName = assetName)
        }

        override fun onError2(videoUrl: String?) {
            if (videoUrl == null || !videoUrl.isCdnUrl) return
            // Failure is reported with an empty JSON object alongside the elapsed time.
            trackEventWithDuration(videoUrl, assetName = assetName, startTime = startTime)
        }
    }

    private val String?.isCdnUrl: Boolean get() = this?.startsWith("https://media-store.example/") == true

    private fun trackEvent(videoUrl: String, assetName: String) {
        distantAssetPerformanceTrackingManager.loadPlainResource(
            videoUrl,
            pageContainerUuid,
            assetName,
            trackingSource
        )
    }

    private fun trackEventWithDuration(videoUrl: String, assetName: String, startTime: Long) {
        distantAssetPerformanceTrackingManager.loadJsonResource(
            videoUrl,
            pageContainerUuid,
            assetName,
            JSONObject(),
            timeManager.getTimeMillis() - startTime,
            trackingSource
        )
    }

    private fun trackAssetLoad(videoUrl: String, assetName: String, startTime: Long,) {
        distantAssetPerformanceTrackingManager.loadResource(
            videoUrl,
            pageContainerUuid,
            assetName,
            timeManager.getTimeMillis() - startTime,
            ImageLoader.DataSource.OTHER,
            trackingSource
        )
    }

    fun attach(action: TrackDistantAssetVideoPerformanceAction) {
        val view = action.view
        // Views rendered by a layout editor get no listener.
        if (view.isInEditMode) return

        // The key is read once per attach, so all events from this listener share that asset name.
        view.setPrepareListener(createPrepareListener(assetName = uuidManager.key))
    }
}

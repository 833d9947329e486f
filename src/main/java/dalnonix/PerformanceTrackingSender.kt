/*
 * Collects JSON tracking events and sends them over the network in batches. onJsonEvent adds each
 * body to a pending list and restarts a single delayed flush task through the scheduler. When the
 * delay passes with no new event, flushEvents empties the list into one JSONArray and builds the
 * target URL from the base endpoint and the app id. It then posts the upload to the scheduler's
 * immediate queue. sendBatch sends the app token as a parameter, and if the tracker throws
 * AdsNetworkException it logs and drops the batch.
 */
package dalnonix

import android.util.Log
import com.ralvalor.sdk.basekit.BaseConfig
import org.json.JSONArray
import org.json.JSONObject

class PerformanceTrackingSender(
    private val networkManager: MaxEventTracker,
    private val baseConfig: BaseConfig,
    private val scheduler: TaskScheduler
) : JsonEventListener {
    private object EventJsonMapper {
        fun toJsonArray(entries: List<JSONObject>): JSONArray =
            JSONArray().apply {
                entries.forEach { put(it) }
            }
    }

    private val jsonMapper = EventJsonMapper

    private val pendingEvents = mutableListOf<JSONObject>()
    /**
     * A single Runnable instance is kept so that cancel can find and remove the exact task posted
     * earlier.
     */
    private val flushTask = createFlushTask()

    override fun onJsonEvent(body: JSONObject) {
        // The body is logged only when MaxStatusFlags.isInitialized() returns true; the event is
        // queued either way.
        if (MaxStatusFlags.isInitialized()) {
            logDebug("AdsPerformanceTracking send(). json: $body")
        }
        pendingEvents.add(body)
        scheduleFlush()
    }

    private fun createFlushTask(): Runnable = Runnable { flushEvents() }

    // Each new event restarts the delay, so events are sent together as one batch.
    private fun scheduleFlush() {
        // For example, events at 0, 1000 and 2000 ms each reset the 1500 ms timer, so one flush at
        // 3500 ms sends all three.
        scheduler.cancel(flushTask)
        scheduler.postDelayed(flushTask, BATCH_DELAY_MS)
    }

    private fun flushEvents() {
        // The count is taken before the list is cleared so that the failure log can report how
        // many events were lost; an empty list gives an empty array.
        val batchSize = pendingEvents.size
        val payload = jsonMapper.toJsonArray(pendingEvents)
        pendingEvents.clear()

        // Resulting path: base endpoint + mediation/max/app/{appId}/device-type/android/events.
        val urlBuilder =
            StringBuilder(buildBaseUrl())
                .append("mediation/max/app/")
                .append(baseConfig.appId)
                .append("/")
                .append("device-type/android/")
                .append("events")

        scheduler.post { sendBatch(urlBuilder, payload, batchSize) }
    }

    private fun buildBaseUrl(): String {
        return if (MaxStatusFlags.hasConsent()) {
            DEBUG_TRACKING_ENDPOINT
        } else {
            RELEASE_TRACKING_ENDPOINT
        }
    }

    private fun sendBatch(
        urlBuilder: StringBuilder,
        payload: JSONArray,
        batchSize: Int
    ) {
        // Only AdsNetworkException is caught, and a failed batch is never retried or re-queued.
        try {
            networkManager.sendEvent(
                urlBuilder.toString(),
                mapOf(MEDIATION_APP_TOKEN_PARAM to baseConfig.appToken),
                payload
            )
        } catch (exception: AdsNetworkException) {
            logError("AdsPerformanceTracking failed. $batchSize \"event(s)\" dropped", exception)
        }
    }

    private fun logDebug(message: String) {
        Log.d("AdsKit", message)
    }

    private fun logError(message: String, throwable: Throwable) {
        Log.e("AdsKit", message, throwable)
    }

    /**
     * Implementations must let cancel remove a task that was given to postDelayed, because
     * scheduleFlush relies on this to restart the timer.
     */
    interface TaskScheduler {
        fun postDelayed(task: Runnable, delayMs: Long)

        fun cancel(task: Runnable)

        fun post(task: Runnable)
    }

    private companion object {
        const val MEDIATION_APP_TOKEN_PARAM = "X-App-Token"
        const val RELEASE_TRACKING_ENDPOINT = "https://mediation.tracking.example/"
        const val DEBUG_TRACKING_ENDPOINT =
            "https://dev.mediation.tracking.example/"
        const val BATCH_DELAY_MS = 1500L
    }
}

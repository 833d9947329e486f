/*
 * Collects JSON events into a batch and posts them as a single JSONArray with an X-App-Token
 * header. consume appends to pendingEvents and restarts a delayed flush on mainThreadPost. The
 * flush copies and clears the list, then sends the array on the worker thread. pendingEvents has
 * no lock, so consume and the flush must not run at the same time.
 */
package rendaria

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

internal class PerformanceTrackingSender(
        private val appToken: String,
        private val debug: Boolean,
        private val performanceTrackingNetworkManager: EventSender,
        private val mainThreadPost: MainThreadExecutor,
        private val workerThread: TaskExecutor
) : JsonConsumer {

    private val pendingEvents = mutableListOf<JSONObject>()

    private val flushTask = Runnable {
        flushPendingEvents()
    }

    private fun flushPendingEvents() {
        // The count is taken before clear so the failure log can report how many events were
        // dropped.
        val pendingEventsCount = pendingEvents.size
        // The array is built and the list cleared before the worker runs, so events that arrive
        // afterwards go into the next batch.
        val jsonArray = pendingEvents.buildJsonArray()
        pendingEvents.clear()
        val url = if (debug) {
            DEV_ENDPOINT
        } else {
            PROD_ENDPOINT
        }
        workerThread.execute {
            sendEvents(url, jsonArray, pendingEventsCount)
        }
    }


    private fun sendEvents(url: String, events: JSONArray, pendingEventsCount: Int) {
        try {
            performanceTrackingNetworkManager.sendEvent(url, mapOf("X-App-Token" to appToken), events)
        } catch (exception: ConfigurationException) {
            logError(
                    "PerformanceTracking failed. $pendingEventsCount \"event(s)\" dropped",
                    exception
            )
        }
    }

    private fun logDebug(message: String) {
        Log.d(TAG, message)
    }

    private fun logError(message: String, e: Exception) {
        Log.e(TAG, message, e)
    }

    // Restarts the delay so that events arriving close together are sent as one batch.
    private fun scheduleFlush() {
        mainThreadPost.cancel(flushTask)
        mainThreadPost.postDelayed(DELAY_BEFORE_FLUSH_MILLISECONDS, flushTask)
    }

    override fun consume(json: JSONObject) {
        // Logging waits for the initialization flag, but the event is queued either way.
        if (InitializationFlag.isInitialized()) {
            logDebug("PerformanceTracking send(). json: $json")
        }
        pendingEvents.add(json)
        scheduleFlush()
    }

    companion object {

        private const val TAG = "DIST_ASSET_PERF_TRACK"

        private const val DEV_ENDPOINT = "https://dev.api.tracking-service.example/performance-tracking"

        private const val PROD_ENDPOINT = "https://prod.api.tracking-service.example/performance-tracking"

        /**
         * For example, events at 0 ms and 1000 ms are sent together in one flush at 2500 ms.
         */
        private const val DELAY_BEFORE_FLUSH_MILLISECONDS = 1500L

        /**
         * Keeps the list order in the resulting array.
         */
        private fun List<JSONObject>.buildJsonArray(): JSONArray {
            val jsonArray = JSONArray()
            forEach {
                jsonArray.put(it)
            }
            return jsonArray
        }
    }
}

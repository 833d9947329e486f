/*
 * Collects JSON events and sends them in batches to a tracking endpoint. Each onJsonReceived call
 * appends to pendingEvents and reposts flushTask through mainThreadPost, so a flush runs only
 * after 1500 ms with no new events. The flush turns the list into one JSONArray, empties the list,
 * and sends the array on workerThread. The dev or prod host is chosen by debug, and the app token
 * goes in a header.
 */
package rendaria

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

internal class DistantAssetPerformanceTracker2 (
    private val appToken: String,
    private val debug: Boolean,
    private val distantAssetPerformanceTrackingNetworkManager: EventSender,
    private val mainThreadPost: MainThreadExecutor,
    private val workerThread: TaskExecutor
): JsonCallback {
    /**
     * Shared between onJsonReceived and flush; it holds every event received since the last flush.
     */
    private val pendingEvents = ArrayList<JSONObject>()
    /**
     * Created once and reused so that cancel in scheduleFlush matches the exact Runnable posted
     * earlier.
     */
    private val flushTask: Runnable = createFlushTask()

    override fun onJsonReceived(body: JSONObject) {
        if (StateFlag.isEnabled()) {
            logDebug("DistantAssetPerformanceTracking send(). json: " + body)
        }
        pendingEvents.add(body)
        scheduleFlush()
    }

    private fun createFlushTask() : Runnable {
        return Runnable { flush(this) }
    }

    // Restarts the aggregation delay on each new event so events are sent together
    private fun scheduleFlush() {
        mainThreadPost.cancel(flushTask)
        // Example: events at 0, 1000 and 2000 ms give one flush at 3500 ms that carries all three.
        mainThreadPost.postDelayed(1500L, flushTask)
    }

    companion object {
        private const val TAG = "DIST_ASSET_PERF_TRACK"

        private fun toJsonArray(events: List<JSONObject>) : JSONArray {
            val jsonArray = JSONArray()
            events.forEach {
                jsonArray.put(it)
            }
            return jsonArray
        }

        private fun flush(tracker: DistantAssetPerformanceTracker2) {
            val countBeforeAggregation = tracker.pendingEvents.size
            val jsonArray = toJsonArray(tracker.pendingEvents)
            // Clearing after the copy leaves the batch intact, because the array already
            // references each event object.
            tracker.pendingEvents.clear()

            val env = if (tracker.debug) {
                "dev"
            } else {
                "prod"
            }
            val url = "https://$env.event.tracking.example/event"
            tracker.workerThread.execute { sendBatch(tracker, url, jsonArray, countBeforeAggregation) }
        }

        private fun sendBatch(tracker: DistantAssetPerformanceTracker2, url: String, events: JSONArray, countBeforeAggregation: Int) {
            try {
                tracker.distantAssetPerformanceTrackingNetworkManager.sendEvent(url, mapOf("X-App-Token" to tracker.appToken), events)
            } catch (exception: ConfigurationException) {
                // Only the count is logged; the dropped events are not put back into
                // pendingEvents.
                tracker.logError("DistantAssetPerformanceTracking failed. $countBeforeAggregation \"event(s)\" dropped", exception)
            }
        }
    }

    private fun logDebug(message: String) {
        Log.d(TAG, message)
    }

    private fun logError(message: String, exception: Exception) {
        Log.e(TAG, message, exception)
    }
}

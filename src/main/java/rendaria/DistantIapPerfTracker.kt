/*
 * Turns the three stages of a distant IAP load (started, succeeded, failed) into JSON events and
 * hands each one to the consumer. Every event gets an event_type, a details object, and the common
 * fields taken from the app manifest and the clock. The attempt id passed to all three methods is
 * written as attempt_id, so events from one load attempt can be matched. If any put throws
 * JSONException, the error is logged and the event is dropped without reaching the consumer.
 */
package rendaria

import android.util.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implementation of [DistantIapPerfTrackingListener] used to track performance of the distant
 * iap loading durations.
 *
 * This will in turn serialize the relevant fields in json and send it to the [performanceTrackingSender] given as a parameter.
 */
class DistantIapPerfTracker(private val appManifest: AppManifest,
                            private val performanceTrackingSender: JsonConsumer,
                            private val timeManager: Clock
) : DistantIapPerfTrackingListener {

    /**
     * Reads the manifest and clock on every call, so local_time is the moment the event is built,
     * not when the load began or ended.
     */
    private fun addCommonFields(json: JSONObject, attemptId: String) {
        json.put("application_version", appManifest.appVersionName)
        json.put("ds_sdk_version", appManifest.dsSdkVersion)
        json.put("installation_id", appManifest.installationId)
        json.put("attempt_id", attemptId)
        json.put("format_version", FORMAT_VERSION)
        json.put("local_time", timeManager.timeMillis)
    }

    override fun trackLoadingSucceeded(dynamicConfigurationId: String,
                                       loadAttemptId: String,
                                       elapsedTime: Long) {
        val json = JSONObject()
        try {
            json.put("event_type", "distant_iap_loading_succeeded")

            val details = JSONObject()
            details.put("elapsed_time", elapsedTime)
            details.put("dynamic_configuration_id", dynamicConfigurationId)

            // Details are stored as a JSON-encoded string rather than a nested object, e.g.
            // "{\"elapsed_time\":120,\"dynamic_configuration_id\":\"x\"}", so receivers must parse
            // that field a second time.
            json.put("details", details.toString())

            // Common fields are added only after the event-specific fields succeed, and consume is
            // reached only if no put threw.
            addCommonFields(json, loadAttemptId)
            performanceTrackingSender.consume(json)
        } catch (e: JSONException) {
            Log.e("DistantIapPerfTracking", "Send distant iap loading succeeded failed", e)
        }
    }

    override fun trackLoadingFailed(dynamicConfigurationId: String,
                                    loadAttemptId: String,
                                    errorType: String,
                                    elapsedTime: Long) {
        val json = JSONObject()
        try {
            json.put("event_type", "distant_iap_loading_failed")

            val details = JSONObject()
            details.put("elapsed_time", elapsedTime)
            // Keys and values here are passed through exactly as given by the caller, with no
            // check on the error type text.
            details.put("error_", errorType)
            details.put("dynamic_configuration_id", dynamicConfigurationId)

            json.put("details", details.toString())

            addCommonFields(json, loadAttemptId)
            performanceTrackingSender.consume(json)
        } catch (e: JSONException) {
            Log.e("DistantIapPerfTracking", "Send distant iap loading failed: failed", e)
        }
    }

    override fun trackLoadingStarted(dynamicConfigurationId: String,
                                     loadAttemptId: String,
                                     productIds: List<String>) {
        val json = JSONObject()
        try {
            json.put("event_type", "distant_iap_loading_started")

            val details = JSONObject()
            // Copies the list into a JSON array; an empty list gives [].
            details.put("product_ids", JSONArray(productIds))
            details.put("dynamic_configuration_id", dynamicConfigurationId)

            json.put("details", details.toString())

            addCommonFields(json, loadAttemptId)
            performanceTrackingSender.consume(json)
        } catch (e: JSONException) {
            Log.e("DistantIapPerfTracking", "Send distant iap loading started: failed", e)
        }
    }

    /**
     * FORMAT_VERSION is sent as format_version in every event through addCommonFields.
     */
    companion object {

        /**
         * Version of the format of the sent events.
         */
        private const val FORMAT_VERSION = 1
    }
}

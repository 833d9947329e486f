/*
 * Builds three kinds of JSON analytics events for one configuration load attempt (started,
 * succeeded, failed) and passes each to the JsonConsumer given at construction. Every event gets
 * the same top-level fields from injectCommonJsonContent. Every event also gets a details object
 * from computeDetails, which each tracking method extends with its own fields before serializing
 * it. If any JSON step throws, the stack trace is printed and nothing is handed to the consumer
 * for that event.
 */
package rendaria

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class ConfigurationLoadingTracker(
    private val appManifest: AppManifest,
    private val performanceTrackingSender: JsonConsumer
) : AnalyticsTracker {

    /**
     * A new object is built on each call, so fields added by one tracking method never carry over
     * into another event.
     */
    private fun computeDetails(): JSONObject {
        val detailJsonObject = JSONObject()
        detailJsonObject.put("locale", appManifest.qualifierLocale)
        detailJsonObject.put("qualifier_screen_size_category", appManifest.qualifierScreenSizeCategory)
        detailJsonObject.put(
            "placement_key_to_requirements",
            JSONObject(appManifest.placementKeyToRequirements)
        )
        detailJsonObject.put("capabilities", JSONArray(appManifest.capabilities))
        return detailJsonObject
    }

    private fun injectCommonJsonContent(
        rootJsonObject: JSONObject,
        loadAttemptId: String
    ) {
        rootJsonObject.put("format_version", FORMAT_VERSION)
        rootJsonObject.put("attempt_id", loadAttemptId)
        // The timestamp is wall-clock time at the moment the event is built, not the time the load
        // attempt began.
        rootJsonObject.put("local_time", System.currentTimeMillis())
        rootJsonObject.put("application_version", appManifest.appVersionName)
        rootJsonObject.put("ds_sdk_version", appManifest.dsSdkVersion)
        rootJsonObject.put("installation_id", appManifest.installationId)
    }


    override fun trackEvent(loadAttemptId: String) {
        val rootJsonObject = JSONObject()
        try {
            rootJsonObject.put("event_type", "ds3_configuration_loading_started")
            injectCommonJsonContent(rootJsonObject, loadAttemptId)
            val detailsJsonObject = computeDetails()
            // Details are stored as JSON text under one string key, not as a nested object, so a
            // receiver must parse that value a second time.
            rootJsonObject.put("details", detailsJsonObject.toString())
            performanceTrackingSender.consume(rootJsonObject)
        } catch (exception: JSONException) {
            // consume is skipped on failure, so the event is lost; only the stack trace records
            // it.
            exception.printStackTrace()
        }
    }

    override fun trackTimedEvent(
        loadAttemptId: String,
        dynamicConfigurationId: String,
        duration: Long
    ) {
        val rootJsonObject = JSONObject()
        try {
            rootJsonObject.put("event_type", "ds3_configuration_loading_succeeded")
            injectCommonJsonContent(rootJsonObject, loadAttemptId)
            val detailsJsonObject = computeDetails()
            // The duration is passed through as given; this class does not convert or check its
            // unit.
            detailsJsonObject.put("elapsed_time", duration)
            detailsJsonObject.put("dynamic_configuration_id", dynamicConfigurationId)
            rootJsonObject.put("details", detailsJsonObject.toString())
            performanceTrackingSender.consume(rootJsonObject)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    override fun trackLabeledTimedEvent(
        loadAttemptId: String,
        errorType: String,
        errorMessage: String,
        duration: Long
    ) {
        val rootJsonObject = JSONObject()
        try {
            rootJsonObject.put("event_type", "ds3_configuration_loading_failed")
            injectCommonJsonContent(rootJsonObject, loadAttemptId)
            val detailsJsonObject = computeDetails()
            detailsJsonObject.put("elapsed_time", duration)
            detailsJsonObject.put("error_type", errorType)
            detailsJsonObject.put("error_reason", errorMessage)
            rootJsonObject.put("details", detailsJsonObject.toString())
            performanceTrackingSender.consume(rootJsonObject)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    companion object {

        /**
         * Written as format_version into every event by injectCommonJsonContent.
         */
        private const val FORMAT_VERSION = 1
    }
}

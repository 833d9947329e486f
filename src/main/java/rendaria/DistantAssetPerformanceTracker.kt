/*
 * Builds JSON tracking events about remote asset loading and hands each one to a JsonCallback. The
 * three AssetLoader methods produce the succeeded, started and failed events. Each fills its
 * event-specific fields, then addCommonFields appends installation, version, loader, configuration
 * and clock data. If building throws a JSONException, the stack trace is printed and the event is
 * dropped, so the sender only ever receives a fully built object.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import org.json.JSONException
import org.json.JSONObject

class DistantAssetPerformanceTracker(
    private val applicationVersion: String,
    private val distantAssetPerformanceTrackingSender: JsonCallback,
    private val dynamicScreenSdkVersion: String,
    private val installationId: String,
    private val dynamicConfigurationSynchronizationManager: SyncController,
    private val timeManager: Clock
) : AssetLoader {
    companion object {
        /**
         * Written as format_version in every event.
         */
        private const val FORMAT_VERSION = 3
    }

    /**
     * Shared by all three events. The loader name and version come from the caller, and the
     * configuration id and time are read at the moment of the call.
     */
    private fun addCommonFields(jsonObject: JSONObject, loaderInfo: AssetLoader.LoaderInfo) {
        jsonObject.put("installation_id", installationId)
        jsonObject.put("ds_sdk_version", dynamicScreenSdkVersion)
        jsonObject.put("format_version", FORMAT_VERSION)
        jsonObject.put("application_version", applicationVersion)
        jsonObject.put("loader_implementation_name", loaderInfo.name)
        jsonObject.put("loader_implementation_version", loaderInfo.version)
        // When no dynamic configuration is present the id is null, and org.json's put with a null
        // value removes the key, so the field is absent from the event.
        jsonObject.put(
            "dynamic_configuration_id",
            dynamicConfigurationSynchronizationManager.dynamicConfiguration?.id
        )
        // Taken when the event is built.
        jsonObject.put("local_time", timeManager.getTimeMillis())
    }


    /**
     * Emits distant_asset_loading_succeeded, with the elapsed time and data source placed in a
     * nested details object.
     */
    override fun loadResource(
        url: String,
        pageContainerUuid: String,
        displayAttemptId: String,
        elapsedTime: Long,
        dataSource: ImageLoader.DataSource,
        loaderInfo: AssetLoader.LoaderInfo
    ) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("event_type", "distant_asset_loading_succeeded")
            jsonObject.put("url", url)
            jsonObject.put("page_container_uuid", pageContainerUuid)
            jsonObject.put("attempt_id", displayAttemptId)
            val detailsJsonObject = JSONObject()
            detailsJsonObject.put("elapsed_time", elapsedTime)
            // A when used as a value must cover every DataSource case, so adding a case stops
            // compilation until it is given a name here.
            val dataSourceName = when (dataSource) {
                ImageLoader.DataSource.LOCAL -> "local"
                ImageLoader.DataSource.REMOTE -> "remote"
                ImageLoader.DataSource.DATA_DISK_CACHE -> "data_disk_cache"
                ImageLoader.DataSource.RESOURCE_DISK_CACHE -> "resource_disk_cache"
                ImageLoader.DataSource.MEMORY_CACHE -> "memory_cache"
                ImageLoader.DataSource.OTHER -> "other"
            }
            detailsJsonObject.put("data_source", dataSourceName)
            // details is stored as a serialized string, not a nested object, for example
            // {"elapsed_time":120,"data_source":"remote"}.
            jsonObject.put("details", detailsJsonObject.toString())
            addCommonFields(jsonObject, loaderInfo)
            distantAssetPerformanceTrackingSender.onJsonReceived(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Emits distant_asset_loading_started, which carries no details and no elapsed time.
     */
    override fun loadPlainResource(
        url: String,
        pageContainerUuid: String,
        displayAttemptId: String,
        loaderInfo: AssetLoader.LoaderInfo
    ) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("event_type", "distant_asset_loading_started")
            jsonObject.put("url", url)
            jsonObject.put("page_container_uuid", pageContainerUuid)
            jsonObject.put("attempt_id", displayAttemptId)
            addCommonFields(jsonObject, loaderInfo)
            distantAssetPerformanceTrackingSender.onJsonReceived(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * Emits distant_asset_loading_failed, using the caller's detailsJsonObject as the details
     * payload.
     */
    override fun loadJsonResource(
        url: String,
        pageContainerUuid: String,
        displayAttemptId: String,
        detailsJsonObject: JSONObject,
        elapsedTime: Long,
        loaderInfo: AssetLoader.LoaderInfo
    ) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("event_type", "distant_asset_loading_failed")
            jsonObject.put("url", url)
            jsonObject.put("page_container_uuid", pageContainerUuid)
            jsonObject.put("attempt_id", displayAttemptId)
            // This writes into the caller's object, so elapsed_time is still present on it after
            // the call returns.
            detailsJsonObject.put("elapsed_time", elapsedTime)
            jsonObject.put("details", detailsJsonObject.toString())
            addCommonFields(jsonObject, loaderInfo)
            distantAssetPerformanceTrackingSender.onJsonReceived(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

}

/*
 * Sends a description of the app's manifest to a dynamic-configuration endpoint, passing along a
 * target file. writeFile picks the debug or production URL from BaseConfig, then hands the URL, a
 * header map, a JSON body and the file to the TemplateProcessor's export. Headers and body are
 * getters that are rebuilt on each access, so every upload uses the current token, version and
 * manifest values.
 */
package rendaria

import android.os.Build
import com.ralvalor.android.sdk.dynamic_screen.main.MobileServicesDelegate
import com.ralvalor.sdk.basekit.BaseConfig
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class DynamicConfigUploader(
    private val baseConfig: BaseConfig,
    private val applicationTokenManager: AppTokenSource,
    private val applicationVersionManager: ApplicationIdProvider2,
    private val mobileServicesDelegate: MobileServicesDelegate,
    private val appManifestManager: AppManifestManager,
    private val networkManager: TemplateProcessor,
    private val sdkVersionManager: NamedItem
) : FileWriter2 {

    /**
     * A new map is built on every read, not cached.
     */
    private val headers: Map<String, String>
        get() = HashMap<String, String>().apply {
            this["X-App-Token"] = applicationTokenManager.appToken
            this["X-App-Version"] = applicationVersionManager.versionName
            // X-Device-Type is set only for HMS or OTHER; any other mobileServices value leaves
            // the header out.
            when (mobileServicesDelegate.mobileServices) {
                MobileServicesDelegate.MobileServices.HMS -> this["X-Device-Type"] =
                    "hms"
                MobileServicesDelegate.MobileServices.OTHER -> this["X-Device-Type"] =
                    "android"
                else -> Unit
            }
            this["X-Device-Family"] = "android"
            // Build.MODEL is cleaned so that it contains only characters that are allowed in a
            // header value.
            this["X-Device-Name"] = Build.MODEL.sanitizeDeviceName()
            this["X-Sdk-Version"] = sdkVersionManager.name
        }

    private val body: JSONObject
        get() {
            val manifest = appManifestManager.appManifest
            return JSONObject().apply {
                put("app_version", manifest.appVersionName)
                put("ds_sdk_version", manifest.dsSdkVersion)
                put("installation_id", manifest.installationId)
                put("locale", manifest.qualifierLocale)
                put("qualifier_screen_size_category", manifest.qualifierScreenSizeCategory)
                // Each requirement set becomes a JSONArray, so a map entry home to {a, b} is sent
                // as "home": ["a", "b"].
                manifest.placementKeyToRequirements
                    .mapValues { it.value.toJsonArray() }
                    .let { this.put("placement_key_to_requirements", JSONObject(it)) }
                put("capabilities", manifest.capabilities.toJsonArray())
            }
        }

    override fun writeFile(zipFile: File) {
        val url =
            if (baseConfig.isDebug) "https://dev.api.config-service.example/dynamic-configuration"
            else "https://prod.api.config-service.example/dynamic-configuration"
        networkManager.export(url, headers, body, zipFile)
    }

    companion object RequestHelper {

        /**
         * Elements are added in the set's own iteration order.
         */
        private fun Set<String>.toJsonArray(): JSONArray {
            val array = JSONArray()
            forEach { array.put(it) }
            return array
        }

        /**
         * A null model gives a fixed placeholder instead of an empty header.
         */
        fun String?.sanitizeDeviceName(): String {
            if (this == null) {
                return "no_android_device_name_because_null_build_dot_model"
            }
            // The superscript two is replaced before filtering, so it is kept as '2' instead of
            // being dropped as non-ASCII.
            val alteredDeviceName = this.replace("²", "2")
            // Keeps only printable ASCII characters and tabs
            val allowedDeviceNameCharList = ArrayList<Char>()
            for (elem in alteredDeviceName) {
                // Keeps codes 32 to 126 plus tab (9). "Pixel\n7" becomes "Pixel7", and "Café"
                // becomes "Caf".
                if ((elem.code > 31 || elem == '\t')
                    && elem.code < 127
                ) {
                    allowedDeviceNameCharList.add(elem)
                }
            }
            return allowedDeviceNameCharList.joinToString("")
        }
    }
}

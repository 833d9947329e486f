/*
 * Turns Max ad callbacks for loaded, paid, failed and displayed ads into JSON events and hands
 * each one straight to the JsonEventListener. Every event starts from buildBaseEvent's shared
 * fields, then adds event_type, ad_type and ad_unit_id. Most events also add the waterfall's
 * per-network results, serialized by networkResponsesToJson and its helpers. No state is kept
 * between callbacks; each call builds and forwards a fresh object.
 */
package dalnonix

import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxMediatedNetworkInfo
import com.applovin.mediation.MaxNetworkResponseInfo
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import com.ralvalor.sdk.basekit.BaseConfig
import org.json.JSONArray
import org.json.JSONObject

class MaxPerformanceTracker(
    private val adsPerformanceTrackingSender: JsonEventListener,
    private val baseConfig: BaseConfig
) : MaxAdEventListener {

    /**
     * REWARDED is reported as "reward". The when covers all three formats, so a new format needs a
     * branch here.
     */
    private fun adTypeToString(adType: MaxAdEventListener.AdFormat): String = when (adType) {
        MaxAdEventListener.AdFormat.BANNER -> "banner"
        MaxAdEventListener.AdFormat.INTERSTITIAL -> "interstitial"
        MaxAdEventListener.AdFormat.REWARDED -> "reward"
    }

    /**
     * These fields are common to every event; sdk_version and format_version are fixed literals,
     * not read from config.
     */
    private fun buildBaseEvent(): JSONObject {
        return JSONObject().apply {
            put("installation_id", baseConfig.installationId)
            put("app_key", baseConfig.appId)
            put("device_type", "android")
            put("sdk_version", "5.00.07")
            put("format_version", 1)
        }
    }

    private fun errorToJson(e: MaxError): JSONObject {
        return JSONObject().apply {
            put("code", e.code)
            put("message", e.message)
        }
    }

    private fun mediatedNetworkToJson(info: MaxMediatedNetworkInfo): JSONObject {
        return JSONObject().apply {
            put("name", info.name)
            put("adapter_class_name", info.adapterClassName)
            put("adapter_version", info.adapterVersion)
            put("sdk_version", info.sdkVersion)
        }
    }

    /**
     * Copies every key with its raw value from Bundle.get; JSONObject.put drops a key whose value
     * is null and throws JSONException for a NaN or infinite double.
     */
    private fun bundleToJson(bundle: Bundle): JSONObject {
        return JSONObject().apply {
            bundle.keySet().forEach { key ->
                put(key, bundle.get(key))
            }
        }
    }

    private fun revenueToJson(max: ILRDEventImpressionDataMediationMax): JSONObject {
        return JSONObject().apply {
            put("revenue_precision", max.revenuePrecision)
            put("revenue", max.revenue)
        }
    }

    /**
     * Builds one object per network response, in list order. ad_load_state is coded null -> -1,
     * AD_LOAD_NOT_ATTEMPTED -> 0, AD_LOADED -> 1, FAILED_TO_LOAD -> 2. When a network has no
     * error, ad_error is put as null, so the key is left out.
     */
    private fun networkResponsesToJson(list: List<MaxNetworkResponseInfo>): JSONArray {
        return JSONArray().apply {
            list.forEach { networkResponseInfo ->
                put(JSONObject().apply {
                    put("ad_load_state", when (networkResponseInfo.adLoadState) {
                        null -> -1
                        MaxNetworkResponseInfo.AdLoadState.AD_LOAD_NOT_ATTEMPTED -> 0
                        MaxNetworkResponseInfo.AdLoadState.AD_LOADED -> 1
                        MaxNetworkResponseInfo.AdLoadState.FAILED_TO_LOAD -> 2
                    })
                    put("mediated_network", mediatedNetworkToJson(networkResponseInfo.mediatedNetwork))
                    put("credentials", bundleToJson(networkResponseInfo.credentials))
                    put("latency", networkResponseInfo.latencyMillis)
                    put("ad_error", networkResponseInfo.error?.let { errorToJson(it) })
                })
            }
        }
    }

    /**
     * This payload has the same shape as onAdDisplayed; only event_type differs.
     */
    override fun onAdLoaded(adType: MaxAdEventListener.AdFormat, adUnitId: String, maxAd: MaxAd) {
        val json = buildBaseEvent().apply {
            put("event_type", "admediation_loaded")
            put("ad_type", adTypeToString(adType))
            put("ad_unit_id", adUnitId)
            put("network_responses", networkResponsesToJson(maxAd.waterfall.networkResponses))
            put("network_name", maxAd.networkName)
            put("latency", maxAd.waterfall.latencyMillis)
        }
        adsPerformanceTrackingSender.onJsonEvent(json)
    }

    /**
     * If the revenue data is null, value is put as null and is absent from the event; the
     * waterfall fields match onAdLoaded.
     */
    override fun onAdLoadedWithRevenue(
        adType: MaxAdEventListener.AdFormat,
        adUnitId: String,
        maxAd: MaxAd,
        irldEventImpressionDataMediationMax: ILRDEventImpressionDataMediationMax?
    ) {
        val json = buildBaseEvent().apply {
            put("event_type", "admediation_paid")
            put("ad_type", adTypeToString(adType))
            put("ad_unit_id", adUnitId)
            put("value", irldEventImpressionDataMediationMax?.let { revenueToJson(it) })
            put("network_responses", networkResponsesToJson(maxAd.waterfall.networkResponses))
            put("network_name", maxAd.networkName)
            put("latency", maxAd.waterfall.latencyMillis)
        }
        adsPerformanceTrackingSender.onJsonEvent(json)
    }

    /**
     * A failure may carry no waterfall. In that case network_responses is an empty array rather
     * than missing, and network_name and latency are never added.
     */
    override fun onAdLoadFailed(adType: MaxAdEventListener.AdFormat, adUnitId: String, error: MaxError) {
        val json = buildBaseEvent().apply {
            put("event_type", "admediation_failed_to_load")
            put("ad_type", adTypeToString(adType))
            put("ad_unit_id", adUnitId)
            put("network_responses", error.waterfall?.networkResponses?.let { networkResponsesToJson(it) } ?: JSONArray())
        }
        adsPerformanceTrackingSender.onJsonEvent(json)
    }

    override fun onAdDisplayed(adType: MaxAdEventListener.AdFormat, adUnitId: String, maxAd: MaxAd) {
        val json = buildBaseEvent().apply {
            put("event_type", "admediation_impression")
            put("ad_type", adTypeToString(adType))
            put("ad_unit_id", adUnitId)
            put("network_responses", networkResponsesToJson(maxAd.waterfall.networkResponses))
            put("network_name", maxAd.networkName)
            put("latency", maxAd.waterfall.latencyMillis)
        }
        adsPerformanceTrackingSender.onJsonEvent(json)
    }
}

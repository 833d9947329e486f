/*
 * Reads the mwm_bundle.json asset into a PublishingBundle. loadBundle pulls top-level values and
 * two arrays by the companion keys, maps each SKU's type text through parseSkuType, and runs
 * validateBundle before returning. Errors leave only as one of the two nested exception types,
 * which separates a blank identifier from any other load failure.
 */
package zalleto

import android.content.Context
import zalleto.PublishingBundle.PublishingSku
import zalleto.PublishingBundle.PublishingSku.SkuType
import org.json.JSONObject

class BundleLoader() {
    /**
     * Only the three identifier strings are checked, and only for being empty, so a
     * whitespace-only value passes; the ad and SKU fields are not checked here.
     */
    fun validateBundle(bundle: PublishingBundle): Unit {
        if (bundle.appId.length == 0 || bundle.appToken.length == 0 || bundle.gcpId.length == 0) {
            throw InvalidBundleException("\n\n**********************************************\n* The mwm_bundle.json have either            *\n* configuration_gcp_id, configuration_app_id *\n* configuration_app_token blanks.            *\n**********************************************\n\n")
        }
    }

    fun loadBundle(context: Context): PublishingBundle {
        try {
            val jsonString = context.getAssets().open("mwm_bundle.json").bufferedReader(Charsets.UTF_8).use { it.readText() }
            val jsonObject = JSONObject(jsonString)
            val gcpId = jsonObject.getString(GCP_ID_KEY)
            val appId = jsonObject.getString(APP_ID_KEY)
            val appToken = jsonObject.getString(APP_TOKEN_KEY)
            val adsInterstitialMinDelayTimeout = jsonObject.getInt(INTERSTITIAL_MIN_DELAY_KEY)
            val adsInterstitialMediationPlacement = jsonObject.getString(INTERSTITIAL_PLACEMENT_KEY)
            val adsRewardedVideoTimeout = jsonObject.getInt(REWARDED_VIDEO_TIMEOUT_KEY)
            val adsRewardedVideoMediationPlacement = jsonObject.getString(REWARDED_VIDEO_PLACEMENT_KEY)
            val adsNativeMediationPlacement = jsonObject.getString(NATIVE_PLACEMENT_KEY)
            val adsBannerMediationPlacement = jsonObject.getString(BANNER_PLACEMENT_KEY)
            val premiumFeaturesJsonArray = jsonObject.getJSONArray(PREMIUM_FEATURES_KEY)
            val skusJsonArray = jsonObject.getJSONArray(SKUS_KEY)
            val premiumFeatures = ArrayList<String>()
            // The range 0..length-1 is empty when the array has no entries (0..-1), so an empty
            // array yields an empty list rather than an error.
            for (i in 0..premiumFeaturesJsonArray.length() - 1) {
                premiumFeatures.add(premiumFeaturesJsonArray.getString(i))
            }
            val skus = ArrayList<PublishingSku>();
            for (i in 0..skusJsonArray.length() - 1) {
                // The price is read as text and then converted, so "4.99" becomes 4.99f; text that
                // toFloat cannot parse throws NumberFormatException, which the generic catch below
                // turns into BundleNotFoundException.
                val json = skusJsonArray.getJSONObject(i)
                // Arguments are positional and must follow PublishingSku's order: type, name,
                // duration, freePeriod, price.
                skus.add(PublishingSku(
                        parseSkuType(json.getString(SKU_TYPE_KEY)),
                        json.getString(SKU_NAME_KEY),
                        json.getString(SKU_DURATION_KEY),
                        json.getInt(SKU_FREE_PERIOD_KEY),
                        json.getString(SKU_PRICE_KEY).toFloat()
                ))
            }
            val publishingBundle = PublishingBundle(gcpId, appId, appToken, adsInterstitialMinDelayTimeout, adsInterstitialMediationPlacement, adsRewardedVideoTimeout, adsRewardedVideoMediationPlacement, adsNativeMediationPlacement, adsBannerMediationPlacement, premiumFeatures, skus);
            // Validation runs after the whole bundle is built, so a file with a blank identifier
            // must still parse completely before InvalidBundleException can be raised.
            validateBundle(publishingBundle)
            return publishingBundle
        } catch (e: InvalidBundleException) {
            throw e
        } catch (e: Exception) {
            throw BundleNotFoundException("\n\n**********************************************\n* The mwm_bundle.json wasn't found in the    *\n* assets folder. Please check it out for     *\n* configure correctly MWM Publishing SDK     *\n**********************************************\n\n")
        }

    }

    /**
     * Matching is exact and case-sensitive: "subscription" and "product" map to their types, while
     * "Subscription" or an empty string gives UNKNOWN.
     */
    fun parseSkuType(type: String): SkuType = if (type == "subscription") {
        SkuType.SUBSCRIPTION
    } else if (type == "product") {
        SkuType.PRODUCT
    } else {
        SkuType.UNKNOWN
    }

    class InvalidBundleException(message: String): Exception(message) {
    }

    class BundleNotFoundException(message: String): Exception(message) {
    }

    /**
     * These are the keys looked up in mwm_bundle.json. The SKU keys apply inside each element of
     * the available_skus array, and the rest apply at the top level.
     */
    companion object {
        const val GCP_ID_KEY: String = "configuration_gcp_id";
        const val APP_ID_KEY: String = "configuration_app_id";
        const val APP_TOKEN_KEY: String = "configuration_app_token";
        const val INTERSTITIAL_MIN_DELAY_KEY: String = "ads_interstitial_min_delay_between_two_interstitial_timeout_ms";
        const val INTERSTITIAL_PLACEMENT_KEY: String = "ads_interstitial_mediation_placement";
        const val REWARDED_VIDEO_TIMEOUT_KEY: String = "ads_rewarded_video_timeout_ms";
        const val REWARDED_VIDEO_MEDIATION_KEY: String = "ads_rewarded_video_mediation_placement";
        const val REWARDED_VIDEO_PLACEMENT_KEY: String = "ads_rewarded_video_mediation_placement";
        const val NATIVE_PLACEMENT_KEY: String = "ads_native_mediation_placement";
        const val BANNER_PLACEMENT_KEY: String = "ads_banner_mediation_placement";
        const val PREMIUM_FEATURES_KEY: String = "account_feature_premium";

        const val SKUS_KEY: String = "available_skus";
        const val SKU_TYPE_KEY = "sku_type";
        const val SKU_NAME_KEY = "sku_name";
        const val SKU_DURATION_KEY = "sku_duration";
        const val SKU_FREE_PERIOD_KEY = "sku_free_period";
        const val SKU_PRICE_KEY = "sky_price";
    }
}

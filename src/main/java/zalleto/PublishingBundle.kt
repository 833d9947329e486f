/*
 * Immutable holder for the configuration parsed from mwm_bundle.json: app identifiers, ad timeouts
 * and mediation placements, premium feature names, and the list of purchasable SKUs, each SKU
 * carrying its own nested type enum. As data classes, both types get equality and copy over all
 * constructor fields, with lists compared element by element.
 */
package zalleto

data class PublishingBundle(
        val gcpId: String,
        val appId: String,
        val appToken: String,
        val adsInterstitialMinDelayTimeout: Int,
        val adsInterstitialMediationPlacement: String,
        val adsRewardedVideoTimeout: Int,
        val adsRewardedVideoMediationPlacement: String,
        val adsNativeMediationPlacement: String,
        val adsBannerMediationPlacement: String,
        val accountFeaturesUnlock: List<String>,
        val availableSkus: List<PublishingSku>
) {

    /**
     * The text starts with "Bundle(" rather than the class name and includes every field, appToken
     * among them.
     */
    override fun toString(): String =
            "Bundle(gcpId=$gcpId, appId=$appId, appToken=$appToken, adsInterstitialMinDelayTimeout=$adsInterstitialMinDelayTimeout, adsInterstitialMediationPlacement=$adsInterstitialMediationPlacement, adsRewardedVideoTimeout=$adsRewardedVideoTimeout, adsRewardedVideoMediationPlacement=$adsRewardedVideoMediationPlacement, adsNativeMediationPlacement=$adsNativeMediationPlacement, adsBannerMediationPlacement=$adsBannerMediationPlacement, accountFeaturesUnlock=$accountFeaturesUnlock, availableSkus=$availableSkus)"

    data class PublishingSku(val type: SkuType, val name: String, val duration: String, val freePeriod: Int, val price: Float) {
        override fun toString(): String =
                "Sku(type=$type, name=$name, duration=$duration, freePeriod=$freePeriod, price=$price)"

        enum class SkuType {
            SUBSCRIPTION, PRODUCT, UNKNOWN
        }
    }
}

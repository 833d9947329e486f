/*
 * Holds one subscription product's store details and converts them from store product data and to
 * and from a JSON string. Both create overloads turn StoreProductDetails into instances, turning
 * price micros into a float price and the free-trial period into a day count. fromJson and toJson
 * share the private key constants, so a string written by toJson reads back with fromJson.
 * computeSubscriptionDuration sorts the raw period string into a coarse enum.
 */
package com.ralvalor.sdk.billingkit

import com.ralvalor.sdk.basekit.log.Log
import dallalia.Duration
import org.json.JSONException
import org.json.JSONObject

data class SubscriptionDetails(
    val sku: String,
    val freeTrial: Int,
    val priceAndCurrency: String,
    val currencyCode: String,
    val price: Float,
    val subscriptionDuration: String?,
) {

    /**
     * Returns null only when subscriptionDuration is null. For example, "P1M" lowercases to "p1m"
     * and gives MONTHLY, while any period outside the five listed, such as "P2W", gives OTHER.
     */
    fun computeSubscriptionDuration(): SubscriptionDuration? {
        // Durations are ISO 8601 periods, compared in lower case
        return subscriptionDuration?.lowercase()?.let { duration ->
            when (duration) {
                "p1w" -> SubscriptionDuration.WEEKLY
                "p1m" -> SubscriptionDuration.MONTHLY
                "p3m" -> SubscriptionDuration.QUARTERLY
                "p6m" -> SubscriptionDuration.HALF_YEARLY
                "p1y" -> SubscriptionDuration.YEARLY
                else -> SubscriptionDuration.OTHER
            }
        }
    }

    override fun toString(): String {
        return "SubscriptionDetails(" +
                "sku=$sku, " +
                "freeTrial=$freeTrial, " +
                "priceAndCurrency=$priceAndCurrency, " +
                "currencyCode=$currencyCode, " +
                "price=$price, " +
                "subscriptionDuration=$subscriptionDuration)"
    }

    /**
     * OTHER catches every period string that computeSubscriptionDuration does not match.
     */
    enum class SubscriptionDuration {
        WEEKLY,
        MONTHLY,
        QUARTERLY,
        HALF_YEARLY,
        YEARLY,
        OTHER;
    }

    companion object {

        private const val JSON_SKU_KEY = "sku"
        private const val JSON_FREE_TRIAL_KEY = "free_trial"
        private const val JSON_PRICE_AND_CURRENCY_KEY = "price_and_currency"
        private const val JSON_CURRENCY_CODE_KEY = "currency_code"
        private const val JSON_PRICE_KEY = "price"
        private const val JSON_SUBSCRIPTION_DURATION_KEY = "subscription_duration_nullable_iso_8601"

        @JvmStatic
        fun create(storeProductDetails: StoreProductDetails): SubscriptionDetails {
            val sku = storeProductDetails.sku
            val freeTrial = parseFreeTrialPeriodInDays(storeProductDetails.freeTrialPeriod, sku)
            // The price divides micros by one million, so 4_990_000 micros becomes 4.99f.
            return SubscriptionDetails(
                sku = sku,
                freeTrial = freeTrial,
                priceAndCurrency = storeProductDetails.price,
                currencyCode = storeProductDetails.priceCurrencyCode,
                price = storeProductDetails.priceAmountMicros.toFloat() / 1_000_000f,
                subscriptionDuration = storeProductDetails.subscriptionDuration,
            )
        }

        @JvmStatic
        fun create(storeProductDetailsList: List<StoreProductDetails>?): List<SubscriptionDetails> {
            // A null list gives an empty list. Otherwise each element goes through the single-item
            // create, and list order is kept.
            return storeProductDetailsList?.map(::create) ?: emptyList()
        }

        /**
         * A null or empty period means no trial and returns 0 without logging.
         */
        private fun parseFreeTrialPeriodInDays(freeTrialPeriod: String?, sku: String): Int {
            if (freeTrialPeriod.isNullOrEmpty()) return 0
            // A period that fails parsing is logged with its sku and treated as zero days,
            // so one bad product never aborts the list.
            return Duration.parse(freeTrialPeriod)?.totalDays() ?: run {
                Log.e("SubscriptionDetails", "Found an invalid free trial period to parse: $freeTrialPeriod for sku $sku")
                0
            }
        }

        /**
         * A missing or wrongly typed required key throws JSONException, which error() rethrows as
         * IllegalStateException. The duration is read with optString, so a missing duration key
         * does not throw.
         */
        internal fun fromJson(json: String): SubscriptionDetails {
            return try {
                val jsonObject = JSONObject(json)

                SubscriptionDetails(
                    sku = jsonObject.getString(JSON_SKU_KEY),
                    freeTrial = jsonObject.getInt(JSON_FREE_TRIAL_KEY),
                    priceAndCurrency = jsonObject.getString(JSON_PRICE_AND_CURRENCY_KEY),
                    currencyCode = jsonObject.getString(JSON_CURRENCY_CODE_KEY),
                    price = jsonObject.getDouble(JSON_PRICE_KEY).toFloat(),
                    subscriptionDuration = jsonObject.optString(JSON_SUBSCRIPTION_DURATION_KEY),
                )
            } catch (e: JSONException) {
                error("Error when trying to convert JSON to SubscriptionDetails : ${e.message}")
            }
        }
    }

    /**
     * The price is written as a double to match fromJson's getDouble. Putting a null
     * subscriptionDuration leaves that key out of the output.
     */
    fun toJson(): String {
        return try {
            JSONObject().apply {
                put(JSON_SKU_KEY, sku)
                put(JSON_FREE_TRIAL_KEY, freeTrial)
                put(JSON_PRICE_AND_CURRENCY_KEY, priceAndCurrency)
                put(JSON_CURRENCY_CODE_KEY, currencyCode)
                put(JSON_PRICE_KEY, price.toDouble())
                put(JSON_SUBSCRIPTION_DURATION_KEY, subscriptionDuration)
            }.toString()
        } catch (e: JSONException) {
            error("Error when trying to convert SubscriptionDetails to JSON : ${e.message}")
        }
    }
}

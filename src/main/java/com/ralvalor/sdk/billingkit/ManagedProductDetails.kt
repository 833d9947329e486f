package com.ralvalor.sdk.billingkit

import org.json.JSONException
import org.json.JSONObject

/**
 * A class containing all information about a managed product.
 */
data class ManagedProductDetails(
    /**
     * The product identifier of your product.
     */
    val sku: String,
    /**
     * The price and currency as provided by the store.
     */
    val priceAndCurrency: String,
    /**
     * The currency code associated with the price in ISO 4217 format. ex: "USD"
     */
    val currencyCode: String,
    /**
     * The price amount.
     */
    val price: Float
) {

    /**
     * Return the associated JSON String
     *
     * ```
     * {
     *     sku: String,
     *     price_and_currency: String,
     *     currency_code: String,
     *     price: Float
     * }
     * ```
     */
    fun toJson(): String {
        // JSONException is checked in Java; it is rethrown as IllegalStateException so callers
        // handle a single unchecked type.
        try {
            return JSONObject().run {
                put(JSON_SKU_KEY, sku)
                put(JSON_PRICE_AND_CURRENCY_KEY, priceAndCurrency)
                put(JSON_CURRENCY_CODE_KEY, currencyCode)
                // The Float is widened to double when stored, so the JSON may show extra digits,
                // e.g. 4.99f may serialize as 4.989999771118164.
                put(JSON_PRICE_KEY, price)
                toString()
            }
        } catch (e: JSONException) {
            throw IllegalStateException("Error when trying to convert ManagedProductDetails to JSON : ${e.message}")
        }

    }

    companion object {

        private const val JSON_SKU_KEY = "sku"
        private const val JSON_PRICE_AND_CURRENCY_KEY = "price_and_currency"
        private const val JSON_PRICE_KEY = "price"
        private const val JSON_CURRENCY_CODE_KEY = "currency_code"

        /**
         * Create ManagedProduct from a Product provided by a {@link Store}
         */
        @JvmStatic
        fun create(storeProductDetails: StoreProductDetails): ManagedProductDetails {
            val sku = storeProductDetails.sku
            // A free trial or a subscription duration marks a subscription; only products with
            // both null are accepted here.
            if (storeProductDetails.freeTrialPeriod != null) {
                throw IllegalStateException("This is not a managed product | freeTrialPeriod:null | sku:$sku | storeProductDetails:$storeProductDetails")
            }
            if (storeProductDetails.subscriptionDuration != null) {
                throw IllegalStateException("This is not a managed product | subscriptionDuration==null | sku: $sku | storeProductDetails:$storeProductDetails")
            }

            val priceAndCurrency = storeProductDetails.price
            val currencyCode = storeProductDetails.priceCurrencyCode
            // Micros to currency units: 4990000 becomes 4.99. Float keeps about 7 significant
            // digits, so very large amounts lose precision.
            val pricePerMonth = storeProductDetails.priceAmountMicros / 1000000f
            return ManagedProductDetails(
                sku = sku,
                priceAndCurrency = priceAndCurrency,
                currencyCode = currencyCode,
                price = pricePerMonth,
            )
        }

        /**
         * Create ManagedProduct from a Product provided by a {@link Store}
         */
        @JvmStatic
        fun create(storeProductDetailsList: List<StoreProductDetails>?): List<ManagedProductDetails> {
            // A null list is treated as empty; any subscription in the list makes the whole call
            // throw.
            if (storeProductDetailsList != null) {
                return storeProductDetailsList.map { create(it) }
            }
            return emptyList()
        }

        /**
         * Fill the {@link ManagedProductDetails} from a JSON String
         *
         * ```
         * {
         *     sku: String,
         *     price_and_currency: String,
         *     currency_code: String,
         *     price: Float
         * }
         * ```
         *
         * @param json A JSON String
         * @return the {@link ManagedProductDetails} from the json if writed properly (all fields filled at true with correct data)
         * @throws IllegalStateException if an error has occurred
         */
        internal fun fromJson(json: String): ManagedProductDetails {
            // All four keys are required; a missing key or a non-numeric price throws
            // IllegalStateException.
            try {
                return JSONObject(json).run {
                    ManagedProductDetails(
                        sku = getString(JSON_SKU_KEY),
                        priceAndCurrency = getString(JSON_PRICE_AND_CURRENCY_KEY),
                        currencyCode = getString(JSON_CURRENCY_CODE_KEY),
                        price = getDouble(JSON_PRICE_KEY).toFloat()
                    )
                }
            } catch (e: JSONException) {
                throw IllegalStateException("Error when trying to convert JSON to SubscriptionDetails : ${e.message}")
            }
        }
    }
}

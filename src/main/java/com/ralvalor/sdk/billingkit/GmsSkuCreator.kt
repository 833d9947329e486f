/*
 * Packs a product id and an optional offer token into one SKU string joined by a pipe, and splits
 * such strings back into their parts. For example, createGmsSku("gold", "t1") gives "gold|t1",
 * from which getGmsProductId returns "gold" and getGmsOfferToken returns "t1".
 */
package com.ralvalor.sdk.billingkit

class GmsSkuCreator {

    companion object {

        private const val DELIMITER_PRODUCT_ID_TO_OFFER_TOKEN = "|"

        /**
         * The SKU created uses the product id and the offer token:
         * 'product_id|offer_token'
         */
        @JvmStatic
        fun createGmsSku(productId: String, offerToken: String?): String {
            // With no token the SKU is just the product id, so getGmsOfferToken later returns null
            // for it.
            return if (offerToken == null) {
                productId
            } else {
                "$productId$DELIMITER_PRODUCT_ID_TO_OFFER_TOKEN$offerToken"
            }
        }

        @JvmStatic
        fun getGmsOfferToken(sku: String): String? {
            return if (sku.contains(DELIMITER_PRODUCT_ID_TO_OFFER_TOKEN)) {
                val split = sku.split(DELIMITER_PRODUCT_ID_TO_OFFER_TOKEN)
                // A SKU with more than one pipe, such as "a|b|c", splits into 3 parts and throws.
                if (split.size != 2) {
                    throw IllegalStateException("Failed to createGmsProductId. size: ${split.size}. sku: $sku. DELIMITER_PRODUCT_ID_TO_OFFER_TOKEN: $DELIMITER_PRODUCT_ID_TO_OFFER_TOKEN")
                } else {
                    // "gold|" gives an empty token here, not null.
                    return split[1]
                }
            } else {
                null
            }
        }

        @JvmStatic
        fun getGmsProductId(sku: String): String {
            return if (sku.contains(DELIMITER_PRODUCT_ID_TO_OFFER_TOKEN)) {
                val split = sku.split(DELIMITER_PRODUCT_ID_TO_OFFER_TOKEN)
                if (split.size != 2) {
                    throw IllegalStateException("Failed to createGmsProductId. size: ${split.size}. sku: $sku. DELIMITER_PRODUCT_ID_OFFER_ID: $DELIMITER_PRODUCT_ID_TO_OFFER_TOKEN")
                } else {
                    split[0]
                }
            } else {
                // A SKU with no pipe is taken whole as the product id.
                sku
            }
        }

    }
}

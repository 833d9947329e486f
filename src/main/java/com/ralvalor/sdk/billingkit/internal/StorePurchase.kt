/*
 * Holds one store purchase's sku, token and quantity, with a helper that collects the skus in list
 * order.
 */
package com.ralvalor.sdk.billingkit.internal

open class StorePurchase(
    @JvmField val sku: String,
    @JvmField val purchaseToken: String,
    @JvmField val quantity: Int,
) {

    companion object {

        @JvmStatic
        fun extractSkus(storePurchases: List<StorePurchase>): List<String> {
            return storePurchases.map { it.sku }
        }
    }
}

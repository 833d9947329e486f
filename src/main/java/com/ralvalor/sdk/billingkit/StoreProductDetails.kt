package com.ralvalor.sdk.billingkit

/**
 * A Data Class containing details about a product from a store.
 */
data class StoreProductDetails(
    /**
     * The product identifier of your product.
     */
    val sku: String,
    /**
     * The free trial period. null if free trial is not available.
     */
    val freeTrialPeriod: String?,
    /**
     * The subscription duration period. null if the product is a managedProduct (often called InApp in Google Play Store)
     */
    val subscriptionDuration: String?,
    /**
     * The price amount in micros (1 000 000) to convert in country-currency.
     */
    val priceAmountMicros: Long,
    /**
     * The product price displayed in the local countryCurrency. ex: 4,99€
     */
    val price: String,
    /**
     * The product currencyCode in ISO format ex: EUR
     */
    val priceCurrencyCode: String,
)

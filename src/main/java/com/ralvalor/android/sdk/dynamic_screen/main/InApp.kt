/*
 * Holds a product's price as a number and as display text; open so subscriptions can extend it.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

open class InApp(
    val sku: String,
    val currencyCode: String,
    val priceFloat: Float,
    val priceWithCurrencyToDisplay: String
) {

    /**
     * Wraps each value in quotes, including the float.
     */
    override fun toString(): String {
        return "InApp{" +
                "sku='" + sku + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", priceFloat='" + priceFloat + '\'' +
                ", priceWithCurrencyToDisplay='" + priceWithCurrencyToDisplay + '\'' +
                '}'
    }
}

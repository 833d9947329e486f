/*
 * Extends the in-app product with a trial length and a billing period, kept both as an enum and as
 * display text.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

/**
 * priceWithCurrency is passed on as the parent's priceWithCurrencyToDisplay.
 */
class SubscriptionInApp(
    sku: String,
    currencyCode: String,
    priceFloat: Float,
    priceWithCurrency: String,
    val numberDaysFreeTrial: Int,
    val subscriptionPeriod: Period,
    val subscriptionPeriodToDisplay: String
) : InApp(
    sku = sku,
    currencyCode = currencyCode,
    priceFloat = priceFloat,
    priceWithCurrencyToDisplay = priceWithCurrency
) {

    enum class Period {
        WEEKLY,
        MONTHLY,
        QUARTERLY,
        HALF_YEARLY,
        YEARLY
    }

    /**
     * Unlike the parent's, omits subscriptionPeriod, leaves the trial day count unquoted and ends
     * with a trailing space.
     */
    override fun toString(): String {
        return "SubscriptionInApp{" +
                "sku='" + sku + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", priceFloat='" + priceFloat + '\'' +
                ", priceWithCurrencyToDisplay='" + priceWithCurrencyToDisplay + '\'' +
                ", numberDaysFreeTrial=" + this.numberDaysFreeTrial +
                ", subscriptionPeriodToDisplay='" + this.subscriptionPeriodToDisplay + '\'' +
                "} "
    }
}

/*
 * Fills billing placeholders in a TextView's text with store prices for one sku, falling back to
 * values supplied by the caller when the sku is not found. setBillingText reads the view's current
 * text, passes it to resolvePlaceholders and writes the result back. resolvePlaceholders asks the
 * InAppProvider for the sku and, for a SubscriptionInApp, builds a PriceConverter to rescale its
 * price to a weekly, monthly or yearly figure. PriceConverter formats with one NumberFormat that
 * each get method reconfigures before use, so those methods may be called in any order. Because
 * the view's text is overwritten, a second setBillingText call on the same view no longer finds
 * the tokens it already replaced.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import android.util.Log
import android.widget.TextView
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.main.InApp
import com.ralvalor.android.sdk.dynamic_screen.main.SubscriptionInApp
import rendaria.BaseAction
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Holds the sku and the fallback price, duration and free-trial length for this action, with fixed
 * Java getter names. The replacing is done by the static setBillingText, which takes these values
 * as arguments rather than reading them from an instance.
 */
class InjectBillingTextAction(
    targetResId: Int,
    @get:JvmName("getSku") val sku: String,
    @get:JvmName("getDefaultPriceWithCurrency") val defaultPriceWithCurrency: String,
    @get:JvmName("getDefaultSubscriptionDuration") val defaultSubscriptionDuration: String?,
    @get:JvmName("getDefaultSubscriptionFreeTrialPeriodInDays") val defaultSubscriptionFreeTrialPeriodInDays: Int?,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(
    targetResId = targetResId,
    nextActionCandidates = nextActionCandidates,
    filter = filter
) {

    override fun toString(): String {
        return "InjectBillingTextAction(sku='$sku', defaultPriceWithCurrency='$defaultPriceWithCurrency', " +
            "defaultSubscriptionDuration=$defaultSubscriptionDuration, " +
            "defaultSubscriptionFreeTrialPeriodInDays=$defaultSubscriptionFreeTrialPeriodInDays)"
    }

    /**
     * Rescales a subscription's price to another billing period and formats it in the given locale
     * with the subscription's currency. All fields are read from the SubscriptionInApp at
     * construction, and a null currency code throws NullPointerException here, before any
     * formatting.
     */
    class PriceConverter(locale: Locale, subscriptionInApp: SubscriptionInApp) {

        private val priceValue: Float = subscriptionInApp.priceFloat
        private val subscriptionPeriod: SubscriptionInApp.Period = subscriptionInApp.subscriptionPeriod
        private val currencyCode: String = subscriptionInApp.currencyCode ?:
            throw NullPointerException("Currency code is null for sku: ${subscriptionInApp.sku}")
        private val priceWithCurrencyToDisplay: String = subscriptionInApp.priceWithCurrencyToDisplay
        private val numberFormat: NumberFormat

        init {
            this.numberFormat = createNumberFormat(locale)
        }

        /**
         * Starts from the locale's currency format and swaps in the subscription's currency, so
         * grouping and symbol placement follow the locale while the currency follows the store
         * item. Currency.getInstance throws IllegalArgumentException for a code that is not ISO
         * 4217; that exception is logged and the format keeps the locale's own currency.
         */
        private fun createNumberFormat(locale: Locale): NumberFormat {
            val numberFormat = NumberFormat.getCurrencyInstance(locale)
            try {
                val currency = Currency.getInstance(currencyCode)
                    ?: throw IllegalStateException("Cannot create currency for currencyCode: $currencyCode")
                numberFormat.currency = currency
            } catch (e: IllegalArgumentException) {
                Log.e("MWM", "DynamicScreen failed to set currency. CurrencyCode is not a supported ISO 4217 code: $currencyCode", e)
            }
            numberFormat.maximumFractionDigits = 2
            return numberFormat
        }

        private fun maxFractionDigitsFor(value: Float): Int {
            // Prices of 100 or more are shown without decimals
            return if (value >= 100F) 0 else 2
        }

        /**
         * Returns the store's display string untouched when the subscription is already weekly,
         * and otherwise converts the price to a per-week amount. Quarterly and half-yearly prices
         * are first scaled to a year (times 4 or times 2) and then divided by weeks per year.
         * Example: a monthly 9.99 gives 9.99 / 4.34524 ≈ 2.299, which is under 100, so it keeps
         * two decimals and formats as 2.30 in the locale's currency style.
         */
        fun getWeeklyPrice(): String {
            val valueFloat = when (subscriptionPeriod) {
                SubscriptionInApp.Period.WEEKLY -> {
                    return priceWithCurrencyToDisplay
                }
                SubscriptionInApp.Period.MONTHLY -> {
                    priceValue / WEEKS_PER_MONTH
                }
                SubscriptionInApp.Period.QUARTERLY -> {
                    priceValue * 4F / WEEKS_PER_YEAR
                }
                SubscriptionInApp.Period.HALF_YEARLY -> {
                    priceValue * 2F / WEEKS_PER_YEAR
                }
                SubscriptionInApp.Period.YEARLY -> {
                    priceValue / WEEKS_PER_YEAR
                }
            }
            numberFormat.maximumFractionDigits = maxFractionDigitsFor(valueFloat)
            return numberFormat.format(valueFloat.toDouble())
        }

        /**
         * Uses the same scheme per month: weekly prices are multiplied by 4.34524, and the others
         * are scaled to a year and divided by 12. Example: a quarterly 30.00 gives 30 × 4 / 12 =
         * 10.00.
         */
        fun getMonthlyPrice(): String {
            val valueFloat = when (subscriptionPeriod) {
                SubscriptionInApp.Period.WEEKLY -> {
                    priceValue * WEEKS_PER_MONTH
                }
                SubscriptionInApp.Period.MONTHLY -> {
                    return priceWithCurrencyToDisplay
                }
                SubscriptionInApp.Period.QUARTERLY -> {
                    priceValue * 4F / MONTHS_PER_YEAR
                }
                SubscriptionInApp.Period.HALF_YEARLY -> {
                    priceValue * 2F / MONTHS_PER_YEAR
                }
                SubscriptionInApp.Period.YEARLY -> {
                    priceValue / MONTHS_PER_YEAR
                }
            }
            numberFormat.maximumFractionDigits = maxFractionDigitsFor(valueFloat)
            return numberFormat.format(valueFloat.toDouble())
        }

        /**
         * Uses the same scheme per year. Example: a monthly 9.99 gives 9.99 × 12 = 119.88, which
         * is at least 100, so it formats with no decimals, as 120.
         */
        fun getYearlyPrice(): String {
            val valueFloat = when (subscriptionPeriod) {
                SubscriptionInApp.Period.WEEKLY -> {
                    priceValue * WEEKS_PER_YEAR
                }
                SubscriptionInApp.Period.MONTHLY -> {
                    priceValue * MONTHS_PER_YEAR
                }
                SubscriptionInApp.Period.QUARTERLY -> {
                    priceValue * 4F
                }
                SubscriptionInApp.Period.HALF_YEARLY -> {
                    priceValue * 2F
                }
                SubscriptionInApp.Period.YEARLY -> {
                    return priceWithCurrencyToDisplay
                }
            }
            numberFormat.maximumFractionDigits = maxFractionDigitsFor(valueFloat)
            return numberFormat.format(valueFloat.toDouble())
        }

        companion object {
            /**
             * These are the average weeks in a year (365 / 7 ≈ 52.1429) and in a month (that
             * figure / 12 ≈ 4.34524), so the weekly, monthly and yearly conversions agree with
             * each other.
             */
            private const val WEEKS_PER_YEAR = 52.1429F
            private const val WEEKS_PER_MONTH = 4.34524F
            private const val MONTHS_PER_YEAR = 12F
        }
    }

    /**
     * The caller supplies this lookup. A null result makes resolvePlaceholders use the fallback
     * values instead.
     */
    interface InAppProvider {
        fun findInApp(sku: String): InApp?
    }

    companion object {

        /**
         * These literal tokens are searched for in the view text, and String.replace substitutes
         * every occurrence of each one.
         */
        private const val PRICE_PLACEHOLDER = "[IAP_PRICE]"
        private const val FREE_TRIAL_DAYS_PLACEHOLDER = "[NB_DAYS_FREE_TRIAL]"
        private const val SUBSCRIPTION_PERIOD_PLACEHOLDER = "[SUBSCRIPTION_PERIOD]"
        private const val PRICE_BY_YEAR_PLACEHOLDER = "[IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_YEAR]"
        private const val PRICE_BY_MONTH_PLACEHOLDER = "[IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_MONTH]"
        private const val PRICE_BY_WEEK_PLACEHOLDER = "[IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_WEEK]"

        /**
         * Takes the price, free-trial days and period text from the store item when findInApp
         * returns one, and otherwise from the fallbacks, then replaces the three basic tokens. A
         * found item that is not a SubscriptionInApp gets "---" for both trial days and period.
         * The per-week, per-month and per-year tokens are filled only for a SubscriptionInApp; in
         * every other case they stay in the text as written.
         */
        private fun resolvePlaceholders(
                inAppProvider: InAppProvider,
                initialText: String,
                sku: String,
                defaultPriceWithCurrency: String,
                defaultSubscriptionDuration: String?,
                defaultSubscriptionFreeTrialPeriodInDays: Int?
        ): String {
            var text = initialText
            val priceWithCurrencyToDisplay: String
            val freeTrialDays: String
            val period: String
            val inApp = inAppProvider.findInApp(sku)
            if (inApp != null) {
                priceWithCurrencyToDisplay = inApp.priceWithCurrencyToDisplay
                if (inApp is SubscriptionInApp) {
                    val subscriptionInApp = inApp
                    freeTrialDays = subscriptionInApp.numberDaysFreeTrial.toString()
                    period = subscriptionInApp.subscriptionPeriodToDisplay
                    // The converter is built only when one of the rescaled tokens appears, so text
                    // without them never needs the currency code that PriceConverter requires.
                    if (text.contains(PRICE_BY_YEAR_PLACEHOLDER)
                        || text.contains(PRICE_BY_MONTH_PLACEHOLDER)
                        || text.contains(PRICE_BY_WEEK_PLACEHOLDER)) {
                        val priceConverter = PriceConverter(Locale.getDefault(), subscriptionInApp)
                        text = text.replace(PRICE_BY_YEAR_PLACEHOLDER, priceConverter.getYearlyPrice())
                            .replace(PRICE_BY_MONTH_PLACEHOLDER, priceConverter.getMonthlyPrice())
                            .replace(PRICE_BY_WEEK_PLACEHOLDER, priceConverter.getWeeklyPrice())
                    }
                } else {
                    period = "---"
                    freeTrialDays = period
                }
            } else {
                // With no store item, a null fallback trial length or a null duration shows as
                // "---".
                freeTrialDays = if (defaultSubscriptionFreeTrialPeriodInDays != null) {
                    defaultSubscriptionFreeTrialPeriodInDays.toString()
                } else {
                    "---"
                }
                priceWithCurrencyToDisplay = defaultPriceWithCurrency
                period = defaultSubscriptionDuration ?: "---"
            }
            return text.replace(PRICE_PLACEHOLDER, priceWithCurrencyToDisplay)
                .replace(FREE_TRIAL_DAYS_PLACEHOLDER, freeTrialDays)
                .replace(SUBSCRIPTION_PERIOD_PLACEHOLDER, period)
        }

        /**
         * Uses the view's current text as the template, so it must run before that text has been
         * replaced. Any exception from PriceConverter propagates out before the assignment, which
         * leaves the view unchanged.
         */
        @JvmStatic fun setBillingText(
                textView: TextView,
                inAppProvider: InAppProvider,
                sku: String,
                defaultPriceWithCurrency: String,
                defaultSubscriptionDuration: String?,
                defaultSubscriptionFreeTrialPeriodInDays: Int?
        ) {
            textView.text = resolvePlaceholders(inAppProvider,
                textView.text.toString(),
                sku,
                defaultPriceWithCurrency,
                defaultSubscriptionDuration,
                defaultSubscriptionFreeTrialPeriodInDays)
        }
    }
}

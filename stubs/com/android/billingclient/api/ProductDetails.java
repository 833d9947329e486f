// Stand-in for Google Play Billing's ProductDetails (billing 7.x): one product of the store's catalogue, a
// one-time product (INAPP) with its price or a subscription (SUBS) with its offers and their pricing phases.
package com.android.billingclient.api;

import java.util.List;

/**
 * Built directly from fields here, unlike the library's, which is parsed from the store's JSON and
 * also gives the name, title and description.
 */
public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String productId, String productType, OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails,
                   List<SubscriptionOfferDetails> subscriptionOfferDetails) {
        this.productId = productId;
        this.productType = productType;
        this.oneTimePurchaseOfferDetails = oneTimePurchaseOfferDetails;
        this.subscriptionOfferDetails = subscriptionOfferDetails;
    }

    public String getProductId() {
        return productId;
    }

    @BillingClient.ProductType
    public String getProductType() {
        return productType;
    }

    /** Null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    /** Null for a one-time product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', productType='" + productType + "'}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final Price price;

        OneTimePurchaseOfferDetails(Price price) {
            this.price = price;
        }

        public String getFormattedPrice() {
            return price.formatted;
        }

        public long getPriceAmountMicros() {
            return price.micros;
        }

        public String getPriceCurrencyCode() {
            return price.currencyCode;
        }
    }

    /**
     * Has only the token and phases. The library's also gives the base plan id, offer id and offer
     * tags.
     */
    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, List<PricingPhase> pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = new PricingPhases(pricingPhases);
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    /**
     * Has no billing cycle count or recurrence mode, both of which the library's PricingPhase
     * gives.
     */
    public static final class PricingPhase {
        private final Price price;
        private final String billingPeriod;

        PricingPhase(Price price, String billingPeriod) {
            this.price = price;
            this.billingPeriod = billingPeriod;
        }

        /** ISO 8601 period, e.g. P1M. */
        public String getBillingPeriod() {
            return billingPeriod;
        }

        public String getFormattedPrice() {
            return price.formatted;
        }

        public long getPriceAmountMicros() {
            return price.micros;
        }

        public String getPriceCurrencyCode() {
            return price.currencyCode;
        }
    }

    /** A price as the store shows it: micros of the currency, the currency and the text. */
    static final class Price {
        final long micros;
        final String currencyCode;
        final String formatted;

        Price(long micros, String currencyCode, String formatted) {
            this.micros = micros;
            this.currencyCode = currencyCode;
            this.formatted = formatted;
        }
    }
}

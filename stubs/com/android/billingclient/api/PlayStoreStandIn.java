// Stand-in for the Play Store's billing service on the device, the other end of Google Play Billing's
// BillingClient (no Play Store here). It sells the products of the catalogue file stubs/billing-catalogue.json
// (named as the app's bundle names them, "available_skus"), or another app's (sell), and keeps what this user owns
// and has bought.
// It answers unpaid: nothing is owned and a purchase flow ends without a purchase, unless a test's own call
// (addPurchase, payNextPurchaseFlow) sets one. Each purchase made is told to the validator stand-in, as Play's
// notifications tell a developer's back end.
package com.android.billingclient.api;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.ProductType;

import backend.BillingEndpoints;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlayStoreStandIn {
    private static String catalogueFile = "billing-catalogue.json";

    private static Map<String, ProductDetails> catalogue;
    /** Owned purchases by token; a consumed one leaves. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    /** The latest purchase of each product, consumed or not. */
    private static final Map<String, PurchaseHistoryRecord> history = new LinkedHashMap<>();
    private static boolean available = true;
    private static boolean payNextFlow;

    private PlayStoreStandIn() {
    }

    // ---- a test's own calls ----

    /** Back to an unpaid, reachable store that owns nothing. */
    public static synchronized void reset() {
        owned.clear();
        history.clear();
        available = true;
        payNextFlow = false;
    }

    /** An unreachable store refuses every connection (BILLING_UNAVAILABLE). */
    public static synchronized void setAvailable(boolean reachable) {
        available = reachable;
    }

    /** The next purchase flow ends with the purchase of its product, paid. */
    public static synchronized void payNextPurchaseFlow() {
        payNextFlow = true;
    }

    /** The store sells the products of that catalogue file instead (on the class path, in the same form). */
    public static synchronized void sell(String catalogueFile) {
        PlayStoreStandIn.catalogueFile = catalogueFile;
        catalogue = null;
    }

    /** The user owns the product: bought earlier, not yet acknowledged. */
    public static synchronized Purchase addPurchase(String productId) {
        product(productId);
        return buy(productId);
    }

    /** The purchase as the store now holds it; null once consumed or never made. */
    public static synchronized Purchase findPurchase(String purchaseToken) {
        return owned.get(purchaseToken);
    }

    // ---- the service, as BillingClient reaches it ----

    static synchronized boolean isAvailable() {
        return available;
    }

    static synchronized List<ProductDetails> productDetails(List<QueryProductDetailsParams.Product> products) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : products) {
            ProductDetails details = catalogue().get(product.productId);
            if (details != null && details.getProductType().equals(product.productType)) {
                found.add(details);
            }
        }
        return found;
    }

    static synchronized List<Purchase> purchases(String productType) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            if (product(purchase.getProducts().get(0)).getProductType().equals(productType)) {
                purchases.add(purchase);
            }
        }
        return purchases;
    }

    static synchronized List<PurchaseHistoryRecord> history(String productType) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Map.Entry<String, PurchaseHistoryRecord> entry : history.entrySet()) {
            if (product(entry.getKey()).getProductType().equals(productType)) {
                records.add(entry.getValue());
            }
        }
        return records;
    }

    static synchronized int acknowledge(String purchaseToken) {
        Purchase purchase = owned.get(purchaseToken);
        if (purchase == null) {
            return BillingResponseCode.ITEM_NOT_OWNED;
        }
        owned.put(purchaseToken, purchase.acknowledge());
        return BillingResponseCode.OK;
    }

    /** Only a one-time product can be consumed, to be bought again. */
    static synchronized int consume(String purchaseToken) {
        Purchase purchase = owned.get(purchaseToken);
        if (purchase == null) {
            return BillingResponseCode.ITEM_NOT_OWNED;
        }
        if (!ProductType.INAPP.equals(product(purchase.getProducts().get(0)).getProductType())) {
            return BillingResponseCode.DEVELOPER_ERROR;
        }
        owned.remove(purchaseToken);
        return BillingResponseCode.OK;
    }

    /** Whether the purchase screen opens for these params. */
    static synchronized int openPurchaseFlow(BillingFlowParams params) {
        if (params.productDetailsParamsList.size() != 1) {
            return BillingResponseCode.DEVELOPER_ERROR;
        }
        BillingFlowParams.ProductDetailsParams line = params.productDetailsParamsList.get(0);
        ProductDetails details = catalogue().get(line.productDetails.getProductId());
        if (details == null) {
            return BillingResponseCode.ITEM_UNAVAILABLE;
        }
        if (details.getSubscriptionOfferDetails() != null && !hasOffer(details, line.offerToken)) {
            return BillingResponseCode.DEVELOPER_ERROR;
        }
        for (Purchase purchase : owned.values()) {
            if (purchase.getProducts().contains(details.getProductId())) {
                return BillingResponseCode.ITEM_ALREADY_OWNED;
            }
        }
        return BillingResponseCode.OK;
    }

    /** How the purchase screen ends: the new purchase if a test has set one to be paid, else none (null). */
    static synchronized List<Purchase> endPurchaseFlow(String productId) {
        // With no payment set by a test, the flow ends as a user cancel (null purchases), never as
        // an error.
        if (!payNextFlow) {
            return null;
        }
        payNextFlow = false;
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(buy(productId));
        return purchases;
    }

    private static Purchase buy(String productId) {
        Purchase purchase = new Purchase(productId, UUID.randomUUID().toString(), Purchase.PurchaseState.PURCHASED, false);
        owned.put(purchase.getPurchaseToken(), purchase);
        history.put(productId, new PurchaseHistoryRecord(productId));
        BillingEndpoints.purchaseMade(productId, purchase.getPurchaseToken());
        return purchase;
    }

    private static boolean hasOffer(ProductDetails details, String offerToken) {
        for (ProductDetails.SubscriptionOfferDetails offer : details.getSubscriptionOfferDetails()) {
            if (offer.getOfferToken().equals(offerToken)) {
                return true;
            }
        }
        return false;
    }

    private static ProductDetails product(String productId) {
        ProductDetails details = catalogue().get(productId);
        if (details == null) {
            throw new IllegalArgumentException("Not in the store's catalogue: " + productId);
        }
        return details;
    }

    // ---- the catalogue ----

    private static Map<String, ProductDetails> catalogue() {
        if (catalogue == null) {
            catalogue = loadCatalogue();
        }
        return catalogue;
    }

    /**
     * The bundle's form: "available_skus" of {sku_type "subscription"|"product", sku_name, sku_duration (ISO 8601
     * period), sku_free_period (days), "sky_price"}, and the store's "currency_code". A subscription has its base
     * plan and, with free days, an offer of those days free before it.
     */
    private static Map<String, ProductDetails> loadCatalogue() {
        try (InputStream in = PlayStoreStandIn.class.getClassLoader().getResourceAsStream(catalogueFile)) {
            if (in == null) {
                throw new IllegalStateException(catalogueFile + " is not on the class path");
            }
            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            String currencyCode = json.getString("currency_code");
            JSONArray skus = json.getJSONArray("available_skus");
            Map<String, ProductDetails> products = new LinkedHashMap<>();
            for (int i = 0; i < skus.length(); i++) {
                JSONObject sku = skus.getJSONObject(i);
                String name = sku.getString("sku_name");
                ProductDetails.Price price = price(Double.parseDouble(sku.getString("sky_price")), currencyCode);
                switch (sku.getString("sku_type")) {
                    case "product":
                        products.put(name, new ProductDetails(name, ProductType.INAPP,
                                new ProductDetails.OneTimePurchaseOfferDetails(price), null));
                        break;
                    case "subscription":
                        products.put(name, new ProductDetails(name, ProductType.SUBS, null,
                                offers(name, price, sku.getString("sku_duration"), sku.getInt("sku_free_period"))));
                        break;
                    default:
                        throw new IllegalStateException("Unknown sku_type in " + catalogueFile + ": " + sku);
                }
            }
            return products;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read " + catalogueFile, e);
        }
    }

    private static List<ProductDetails.SubscriptionOfferDetails> offers(String name, ProductDetails.Price price,
                                                                        String period, int freeDays) {
        List<ProductDetails.SubscriptionOfferDetails> offers = new ArrayList<>();
        List<ProductDetails.PricingPhase> basePlan = new ArrayList<>();
        basePlan.add(new ProductDetails.PricingPhase(price, period));
        offers.add(new ProductDetails.SubscriptionOfferDetails(offerToken(name, "base"), basePlan));
        if (freeDays > 0) {
            List<ProductDetails.PricingPhase> trial = new ArrayList<>();
            trial.add(new ProductDetails.PricingPhase(new ProductDetails.Price(0, price.currencyCode, "Free"), "P" + freeDays + "D"));
            trial.add(new ProductDetails.PricingPhase(price, period));
            offers.add(new ProductDetails.SubscriptionOfferDetails(offerToken(name, "trial"), trial));
        }
        return offers;
    }

    /**
     * Each offer token is derived from the product id and offer name, so it stays the same across
     * catalogue loads.
     */
    private static String offerToken(String productId, String offer) {
        return UUID.nameUUIDFromBytes((productId + "/" + offer).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static ProductDetails.Price price(double amount, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(currencyCode));
        return new ProductDetails.Price(Math.round(amount * 1_000_000), currencyCode, format.format(amount));
    }
}

// Stand-in for Google Play Billing's Purchase (billing 7.x): a purchase the store holds for this user, as it
// was when the store answered.
package com.android.billingclient.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final String productId;
    private final String purchaseToken;
    private final int purchaseState;
    private final boolean acknowledged;

    Purchase(String productId, String purchaseToken, int purchaseState, boolean acknowledged) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** The store sells one of each product per purchase. */
    public int getQuantity() {
        // Always 1; the library's Purchase reports the quantity bought.
        return 1;
    }

    @PurchaseState
    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    Purchase acknowledge() {
        return new Purchase(productId, purchaseToken, purchaseState, true);
    }

    @Override
    public String toString() {
        return "Purchase{product='" + productId + "', token='" + purchaseToken + "', state=" + purchaseState
                + ", acknowledged=" + acknowledged + "}";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchaseState {
        /**
         * Only PURCHASED here; the library also defines PENDING and UNSPECIFIED_STATE.
         */
        int PURCHASED = 1;
    }
}

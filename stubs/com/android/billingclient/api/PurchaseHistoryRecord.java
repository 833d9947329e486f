// Stand-in for Google Play Billing's PurchaseHistoryRecord (billing 7.x): the latest purchase of a product,
// even one since consumed.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class PurchaseHistoryRecord {
    private final String productId;

    PurchaseHistoryRecord(String productId) {
        this.productId = productId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }
}

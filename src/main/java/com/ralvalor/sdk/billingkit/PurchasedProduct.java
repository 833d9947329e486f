/*
 * Immutable value for one owned product: its sku, purchase token, quantity, and whether it was
 * verified. The constructor rejects a null sku or token, and quantity is stored unchecked.
 */
package com.ralvalor.sdk.billingkit;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.basekit.Precondition;

public class PurchasedProduct {
    @NonNull
    private final String sku;
    private final boolean verified;
    @NonNull
    private final String purchaseToken;
    private final int quantity;

    public PurchasedProduct(@NonNull String sku, @NonNull String purchaseToken, int quantity, boolean verified) {
        Precondition.checkNotNull(sku);
        Precondition.checkNotNull(purchaseToken);
        this.sku = sku;
        this.verified = verified;
        this.purchaseToken = purchaseToken;
        this.quantity = quantity;
    }

    @NonNull
    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getQuantity() {
        return quantity;
    }

    @NonNull
    public String getSku() {
        return sku;
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * The string form prints the verification flag, token and quantity, but not the sku.
     */
    @Override
    public String toString() {
        return "PurchasedProduct{" +
                "verified:" + verified +
                ", purchase_token: " + purchaseToken +
                ", quantity: " + quantity +
                '}';
    }
}

// Stand-in for Google Play Billing's BillingResult (com.android.billingclient:billing 7.x): the code of one answer.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    /**
     * Holds no debug message, unlike the library's BillingResult, which also has getDebugMessage.
     */
    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    @BillingClient.BillingResponseCode
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult{responseCode=" + responseCode + "}";
    }
}

// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (billing 7.x).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}

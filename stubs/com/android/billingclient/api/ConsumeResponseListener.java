// Stand-in for Google Play Billing's ConsumeResponseListener (billing 7.x).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

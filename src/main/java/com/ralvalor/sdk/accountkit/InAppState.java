/*
 * Moshi model of the in-app state response: whether the item is unlocked (JSON is_unlocked) and
 * its original transaction id.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

class InAppState {
    @Json(name = "is_unlocked")
    public final boolean unlocked;
    @Json(name = "original_transaction_id")
    public final String originalTransactionId;

    /**
     * Takes the transaction id first, which is the reverse of the field declaration order.
     */
    public InAppState(String originalTransactionId, boolean unlocked) {
        this.originalTransactionId = originalTransactionId;
        this.unlocked = unlocked;
    }
}

/*
 * Converts a verified transaction to and from a compact JSON object whose single-letter keys hold
 * the SKU, token and quantity. Malformed input in either direction surfaces as an
 * IllegalStateException wrapping the JSONException.
 */
package com.ralvalor.sdk.billingkit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of the {@link VerifiedTransactionParser} for GMS
 */
public class VerifiedTransactionParserGms implements VerifiedTransactionParser {

    private static final String KEY_SKU = "s";
    private static final String KEY_TRANSACTION_TOKEN = "t";
    private static final String KEY_TRANSACTION_QUANTITY = "q";

    @Override
    public VerifiedTransactionRepository.VerifiedTransaction fromJson(String json) {
        try {
            JSONObject verifiedTransactionString = new JSONObject(json);
            String sku = verifiedTransactionString.getString(KEY_SKU);
            String token = verifiedTransactionString.getString(KEY_TRANSACTION_TOKEN);
            // Quantity is optional on read: {"s":"a","t":"b"} yields quantity 1, while a missing s
            // or t makes getString throw and ends in the catch below.
            int quantity = verifiedTransactionString.has(KEY_TRANSACTION_QUANTITY) ? verifiedTransactionString.getInt(KEY_TRANSACTION_QUANTITY) : 1;
            return new VerifiedTransactionRepository.VerifiedTransaction(sku, token, quantity);
        } catch (JSONException e) {
            throw new IllegalStateException("Error while converting from JSON", e);
        }
    }

    @Override
    public String toJson(VerifiedTransactionRepository.VerifiedTransaction transaction) {
        try {
            JSONObject verifiedTransactionString = new JSONObject();
            verifiedTransactionString.put(KEY_SKU, transaction.getSku());
            verifiedTransactionString.put(KEY_TRANSACTION_TOKEN, transaction.getToken());
            // Quantity is always written, so JSON produced here never relies on the default of 1
            // when it is read back.
            verifiedTransactionString.put(KEY_TRANSACTION_QUANTITY, transaction.getQuantity());
            return verifiedTransactionString.toString();
        } catch (JSONException e) {
            throw new IllegalStateException("Error while converting to JSON.", e);
        }
    }
}

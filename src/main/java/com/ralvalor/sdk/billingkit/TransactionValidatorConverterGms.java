/*
 * Google Play converter: it adds nothing to the request entries, and it builds each
 * VerifiedTransaction from the status's own sku, token and quantity, ignoring the batch of
 * requested transactions.
 */
package com.ralvalor.sdk.billingkit;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.billingkit.internal.Transaction;

import java.util.Collection;

import org.json.JSONObject;

public class TransactionValidatorConverterGms implements TransactionValidatorConverter {

    @Override
    public void addExtraFields(@NonNull JSONObject jsonObject, @NonNull Transaction transaction) {
        //No extra fields for GMS;
    }

    @Override
    public VerifiedTransactionRepository.VerifiedTransaction convertTransactionStatusToVerifiedTransaction(@NonNull TransactionValidator.TransactionStatus transactionStatus, @NonNull Collection<Transaction> allTransactionsRequestToAPI) {
        return new VerifiedTransactionRepository.VerifiedTransaction(transactionStatus.getSku(), transactionStatus.getToken(), transactionStatus.getQuantity());
    }
}

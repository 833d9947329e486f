package com.ralvalor.sdk.billingkit;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.billingkit.internal.Transaction;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets each store back end shape the validation request and map a validation result back to a
 * storable VerifiedTransaction. addExtraFields runs once per transaction while the request JSON is
 * built. The conversion runs once per returned status and receives the whole requested batch for
 * lookups.
 */
public interface TransactionValidatorConverter {

    void addExtraFields(@NonNull JSONObject jsonObject, @NonNull Transaction transaction) throws JSONException;

    VerifiedTransactionRepository.VerifiedTransaction convertTransactionStatusToVerifiedTransaction(@NonNull TransactionValidator.TransactionStatus transactionStatus, @NonNull Collection<Transaction> allTransactionsRequestToAPI);

}

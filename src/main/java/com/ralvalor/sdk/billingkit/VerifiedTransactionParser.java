/*
 * Converts VerifiedTransaction records to and from JSON strings for the verified-transaction
 * repository; either direction may return null.
 */
package com.ralvalor.sdk.billingkit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface VerifiedTransactionParser {
    @Nullable VerifiedTransactionRepository.VerifiedTransaction fromJson(@NonNull String jsonObject);
    @Nullable String toJson(@NonNull VerifiedTransactionRepository.VerifiedTransaction verifiedTransaction);
}

/*
 * Supplies the Google Play versions of the store billing manager, request converter and
 * verified-transaction parser. All three are created once in the constructor, and each getter
 * returns the same instance every time.
 */
package com.ralvalor.sdk.billingkit;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ralvalor.sdk.billingkit.internal.Precondition;

class GmsBillingGraph implements BillingModule.InternalGraph {
    @NonNull
    private final GmsBillingManager gmsBillingManager;
    @NonNull
    private final TransactionValidatorConverterGms transactionValidatorConverter;
    @NonNull
    private final VerifiedTransactionParserGms verifiedTransactionParser;

    @Keep
    public GmsBillingGraph(@NonNull Context context) {
        Precondition.checkNotNull(context);
        gmsBillingManager = new BillingManagerFactory(context).create();
        transactionValidatorConverter = new TransactionValidatorConverterGms();
        verifiedTransactionParser = new VerifiedTransactionParserGms();
    }

    @NonNull
    @Override
    public StoreBillingManager getStoreBillingManager() {
        return gmsBillingManager;
    }

    @NonNull
    @Override
    public TransactionValidatorConverter getTransactionValidatorConverter() {
        return transactionValidatorConverter;
    }

    @NonNull
    @Override
    public VerifiedTransactionParser getVerifiedTransactionParser() {
        return verifiedTransactionParser;
    }
}

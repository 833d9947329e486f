/*
 * Persists verified transactions as a string set under one key in the given SharedPreferences,
 * each entry being the parser's JSON passed through the StringAddOn encode with xorKey. Adding and
 * removing read the set, change a copy and write it back with commit, while reading decodes and
 * parses every entry. Entries are compared as encoded strings, so the encode must give the same
 * output for the same JSON for removal and de-duplication to work.
 */
package com.ralvalor.sdk.billingkit;

import android.content.SharedPreferences;

import com.ralvalor.sdk.basekit.Precondition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VerifiedTransactionRepositoryImpl implements VerifiedTransactionRepository {

    /**
     * Shared Preference key for GMS
     */
    public static final String SHARED_PREF_KEY_GMS = "billingkit_verified_purchased_product";

    /**
     * Shared Preference key for HMS
     */
    public static final String SHARED_PREF_KEY_HMS = "billingkit_verified_purchased_product_hms";

    private static final String VERIFIED_TRANSACTIONS_KEY = "pref.key.verified_transactions_key";

    private final SharedPreferences sharedPreferences;
    private final String xorKey;
    private final StringAddOn stringAddOn;
    private final VerifiedTransactionParser verifiedTransactionParser;

    public VerifiedTransactionRepositoryImpl(SharedPreferences sharedPreferences, String xorKey, StringAddOn stringAddOn, VerifiedTransactionParser verifiedTransactionParser) {
        Precondition.checkNotNull(sharedPreferences);
        Precondition.checkNotNull(xorKey);
        Precondition.checkNotNull(stringAddOn);
        Precondition.checkNotNull(verifiedTransactionParser);
        this.sharedPreferences = sharedPreferences;
        this.xorKey = xorKey;
        this.stringAddOn = stringAddOn;
        this.verifiedTransactionParser = verifiedTransactionParser;
    }

    @Override
    public void addVerifiedTransaction(VerifiedTransaction newTransaction) {
        // The set from getStringSet is copied before adding because the platform forbids modifying
        // that instance; adding a transaction whose encoded JSON is already present leaves the set
        // unchanged.
        Set<String> purchasedTransactions = new HashSet<>(sharedPreferences.getStringSet(VERIFIED_TRANSACTIONS_KEY, new HashSet<>()));
        purchasedTransactions.add(stringAddOn.encode(verifiedTransactionParser.toJson(newTransaction), xorKey));

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(VERIFIED_TRANSACTIONS_KEY, purchasedTransactions);
        editor.commit();
    }

    @Override
    public void clear() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // This removes every entry in these preferences, not only the transactions key.
        editor.clear();
        editor.commit();
    }

    @Override
    public List<VerifiedTransaction> getVerifiedTransactions() {
        Set<String> previousPurchases = sharedPreferences.getStringSet(VERIFIED_TRANSACTIONS_KEY, new HashSet<>());
        List<VerifiedTransaction> verifiedTransactions = new ArrayList<>();
        for (String purchase : previousPurchases) {
            // An entry that fails to decode or parse throws out of the loop, so no list is
            // returned; an absent key yields an empty list, and the order follows set iteration.
            verifiedTransactions.add(verifiedTransactionParser.fromJson(stringAddOn.decode(purchase, xorKey)));
        }
        return verifiedTransactions;
    }

    @Override
    public void removeVerifiedTransaction(VerifiedTransaction verifiedTransaction) {
        Set<String> previousPurchases = new HashSet<>(sharedPreferences.getStringSet(VERIFIED_TRANSACTIONS_KEY, new HashSet<>()));
        // Matching is on the exact encoded string, which includes quantity, so a transaction equal
        // by SKU and token but with a different quantity is not removed.
        previousPurchases.remove(stringAddOn.encode(verifiedTransactionParser.toJson(verifiedTransaction), xorKey));
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(VERIFIED_TRANSACTIONS_KEY, previousPurchases);
        editor.commit();
    }

    public interface StringAddOn {
        String encode(String originalString, String xorKey);

        String decode(String originalString, String xorKey);
    }
}

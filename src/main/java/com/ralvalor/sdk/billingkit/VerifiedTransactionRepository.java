package com.ralvalor.sdk.billingkit;

import com.ralvalor.sdk.basekit.Precondition;

import java.util.List;
import java.util.Objects;

/**
 * Interface to store verified transactions
 */
interface VerifiedTransactionRepository {

    /**
     * Add a new verified transaction
     *
     * @param newTransaction the new transaction to add
     */
    void addVerifiedTransaction(VerifiedTransaction newTransaction);

    /**
     * Empty the SharedPreferences and delete all the products that have been purchased.
     */
    void clear();

    /**
     * @return One {@link VerifiedTransaction} object for each of previously saved transactions.
     */
    List<VerifiedTransaction> getVerifiedTransactions();

    /**
     * Reverse operation of addVerifiedTransaction.
     * Get the list of Purchases from the SharedPreferences, and remove the given transaction from the list.
     * Write back the result in SharedPreferences.
     *
     * @param verifiedTransaction the transaction to be removed
     */
    void removeVerifiedTransaction(VerifiedTransaction verifiedTransaction);

    /**
     * Sku and token are required non-null; quantity is stored as given, with no range check.
     */
    class VerifiedTransaction {

        public final String sku;
        public final String token;
        public final int quantity;

        public VerifiedTransaction(String sku, String token, int quantity) {
            Precondition.checkNotNull(sku);
            Precondition.checkNotNull(token);
            this.sku = sku;
            this.token = token;
            this.quantity = quantity;
        }

        /**
         * Equality ignores quantity: two transactions with the same sku and token are equal even
         * if their quantities differ.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            VerifiedTransaction that = (VerifiedTransaction) o;
            // True only when both sku and token match.
            return !(!sku.equals(that.sku) || !token.equals(that.token));
        }

        public int getQuantity() {
            return quantity;
        }

        public String getSku() {
            return sku;
        }

        public String getToken() {
            return token;
        }

        /**
         * Hashes the same two fields as equals, keeping hash-based collections consistent.
         */
        @Override
        public int hashCode() {
            return Objects.hash(sku, token);
        }

    }
}

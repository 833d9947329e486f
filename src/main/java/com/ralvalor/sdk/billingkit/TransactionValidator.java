/*
 * Declares the asynchronous validation contract. verifyTransactions takes a batch of Transaction
 * objects and does not return a result; instead, TransactionStatus results are later delivered to
 * every registered Listener, along with the justPurchased flag the call was made with.
 * TransactionStatus is the immutable result record: sku, token, quantity, and whether that
 * purchase was validated.
 */
package com.ralvalor.sdk.billingkit;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.billingkit.internal.Transaction;

import java.util.Collection;
import java.util.List;

/**
 * <p>
 * A TransactionValidator allow to verify a List of {@link Transaction}.
 * </p>
 */
public interface TransactionValidator {

    void addListener(@NonNull Listener listener);

    void removeListener(@NonNull Listener listener);

    /**
     * In both implementations shown, justPurchased is not interpreted; it is handed back unchanged
     * as fromPurchaseAttempt.
     */
    void verifyTransactions(@NonNull Collection<Transaction> transactions, boolean justPurchased);

    class TransactionStatus {
        @NonNull
        private final String sku;
        private final boolean validated;
        @NonNull
        private final String token;
        private final int quantity;

        /**
         * sku and token must be non-null; quantity is stored as given, with no range check.
         */
        public TransactionStatus(@NonNull String sku, @NonNull String token, int quantity, boolean validated) {
            Precondition.checkNotNull(sku);
            Precondition.checkNotNull(token);
            this.sku = sku;
            this.token = token;
            this.quantity = quantity;
            this.validated = validated;
        }

        /**
         * Builds an unvalidated status with quantity 1 and a token made of "fake_token_" followed
         * by the current epoch milliseconds, so two calls in the same millisecond produce
         * identical tokens.
         */
        @NonNull
        public static TransactionStatus fake(@NonNull String sku) {
            return new TransactionStatus(sku, "fake_token_" + System.currentTimeMillis(), 1, false);
        }

        public int getQuantity() {
            return quantity;
        }

        @NonNull
        public String getSku() {
            return sku;
        }

        @NonNull
        public String getToken() {
            return token;
        }

        public boolean isValidated() {
            return validated;
        }
    }

    /**
     * Listener be notified of the verification of subscriptions.
     */
    interface Listener {
        /**
         * Called when the answer has been received.
         *
         * @param subscriptions       List of {@link TransactionStatus} associated to the {@link Transaction}
         *                            sent to the verification.
         * @param fromPurchaseAttempt True if the verification has been triggered by the purchase
         *                            flow. False otherwise
         */
        void onTransactionStatusReceived(@NonNull List<TransactionStatus> subscriptions, boolean fromPurchaseAttempt);
    }
}

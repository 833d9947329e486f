/*
 * Validator that performs no real check. It echoes every submitted transaction back as a
 * TransactionStatus with validated set to false, keeping the sku, token and quantity, and posts
 * the result to its listeners on the main thread. It uses neither the network nor any repository,
 * so its output depends only on the input batch.
 */
package com.ralvalor.sdk.billingkit;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.billingkit.internal.Transaction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class TransactionValidatorNoOp implements TransactionValidator {
    private final List<Listener> listeners;
    private final Handler mainThreadHandler;

    public TransactionValidatorNoOp() {
        this.listeners = new ArrayList<>();
        this.mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    @NonNull
    private List<TransactionStatus> convertTransactionToStatus(@NonNull Collection<Transaction> transactions) {
        // An empty batch still produces a notification, carrying an empty list.
        List<TransactionStatus> transactionStatuses = new ArrayList<>(transactions.size());
        for (Transaction transaction : transactions) {
            transactionStatuses.add(new TransactionStatus(transaction.sku, transaction.token, transaction.quantity, false));
        }
        return transactionStatuses;
    }

    private void notifyReceiveSubscriptionStatus(@NonNull List<TransactionStatus> transactionStatuses,
                                                 boolean justPurchased) {
        for (Listener listener : listeners) {
            listener.onTransactionStatusReceived(transactionStatuses, justPurchased);
        }
    }

    @Override
    public void addListener(@NonNull Listener listener) {
        // Duplicate listeners are ignored, so each registered listener is notified once per batch.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(@NonNull Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void verifyTransactions(@NonNull Collection<Transaction> transactions, final boolean justPurchased) {
        final List<TransactionStatus> transactionStatus = convertTransactionToStatus(transactions);
        //Notify all the listeners in the main thread
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyReceiveSubscriptionStatus(transactionStatus, justPurchased);
            }
        });
    }
}

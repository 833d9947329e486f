/*
 * Validates purchases against a remote service. verifyTransactions serializes the batch with the
 * installation id, package name, app key and one entry per transaction, posts it through OkHttp to
 * an endpoint chosen from the mobile service and build type, and parses the JSON array reply into
 * TransactionStatus objects. After a response, each status marked validated is added to the shared
 * VerifiedTransactionRepository and every other one is removed, so the repository serves as the
 * offline cache. When the batch is empty, or the request cannot be built, sent or parsed,
 * listeners instead receive the locally cached verified transactions, all marked validated.
 */
package com.ralvalor.sdk.billingkit;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.basekit.device_type.MobileService;
import com.ralvalor.sdk.basekit.log.Log;
import com.ralvalor.sdk.billingkit.internal.Transaction;

import dallalia.RequestHeaders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of {@link TransactionValidator}.
 */
public class TransactionValidatorImpl implements TransactionValidator {
    /**
     * Every request body is sent as UTF-8 JSON.
     */
    private static final MediaType MEDIA_TYPE_JSON
            = MediaType.parse("application/json; charset=utf-8");

    private static final String TAG = "TransactionValidator";
    /**
     * The four endpoints differ by store (Play or HMS) and by production or dev build; getUrl
     * picks one of them.
     */
    private static final String SUBSCRIPTION_VALIDATION_PLAY_STORE_URL_PRODUCTION =
            "https://play-store.purchase-validator.example/validate/standalone/purchase";
    private static final String SUBSCRIPTION_VALIDATION_PLAY_STORE_URL_DEV =
            "https://dev.play-store.purchase-validator.example/validate/standalone/purchase";
    private static final String SUBSCRIPTION_VALIDATION_HMS_URL_PRODUCTION =
            "https://hms.purchase-validator.example/validate/standalone/purchase";
    private static final String SUBSCRIPTION_VALIDATION_HMS_URL_DEV =
            "https://dev.hms.purchase-validator.example/validate/standalone/purchase";
    //Param entries
    private static final String INSTALLATION_ID_FIELD_NAME = "installation_id";
    private static final String APP_KEY_FIELD_NAME = "app_key";
    private static final String PACKAGE_FIELD_NAME = "bundle";
    private static final String IN_APPS_FIELD_NAME = "in_apps";
    private static final String SKU_FIELD_NAME = "sku";
    private static final String TOKEN_FIELD_NAME = "purchase_token";
    private static final String IN_APP_TYPE = "in_app_type";
    //Result entries
    private static final String VALIDATED_FIELD_NAME = "is_active";
    @NonNull
    private final BillingConfig billingConfig;
    @NonNull
    private final Handler mainThreadHandler;
    /**
     * addListener keeps this list free of duplicates, and each listener receives every batch of
     * statuses in registration order.
     */
    @NonNull
    private final List<Listener> listeners;
    @NonNull
    private final OkHttpClient okHttpClient;
    @NonNull
    private final String url;
    /**
     * Shared with BillingManagerImpl through BillingModule. It is written here after every
     * response and read back as the fallback whenever validation cannot complete.
     */
    @NonNull
    private final VerifiedTransactionRepository verifiedTransactionRepository;
    @NonNull
    private final TransactionValidatorConverter transactionValidatorConverter;

    public TransactionValidatorImpl(@NonNull BillingConfig billingConfig,
                                    @NonNull OkHttpClient okHttpClient,
                                    @NonNull VerifiedTransactionRepository verifiedTransactionRepository,
                                    @NonNull TransactionValidatorConverter transactionValidatorConverter) {
        Precondition.checkNotNull(billingConfig);
        Precondition.checkNotNull(okHttpClient);
        Precondition.checkNotNull(verifiedTransactionRepository);
        Precondition.checkNotNull(transactionValidatorConverter);
        this.billingConfig = billingConfig;
        this.okHttpClient = okHttpClient;
        this.verifiedTransactionRepository = verifiedTransactionRepository;
        this.transactionValidatorConverter = transactionValidatorConverter;
        // Bound to the main looper, so listener notifications posted through it run on the main
        // thread even though OkHttp callbacks run on worker threads.
        mainThreadHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<>();
        // Resolved once, so every request from this validator goes to the same endpoint.
        url = getUrl();
    }

    @NonNull
    private String createRequestJson(@NonNull Collection<Transaction> transactions) throws JSONException {
        JSONObject object = new JSONObject();
        object.put(INSTALLATION_ID_FIELD_NAME, billingConfig.getInstallationId());
        object.put(PACKAGE_FIELD_NAME, billingConfig.getApplication().getPackageName());
        object.put(APP_KEY_FIELD_NAME, billingConfig.getAppId());
        JSONArray jsonArray = new JSONArray();
        for (Transaction transaction : transactions) {
            JSONObject jsonSubscription = new JSONObject();
            jsonSubscription.put(SKU_FIELD_NAME, transaction.sku);
            jsonSubscription.put(TOKEN_FIELD_NAME, transaction.token);
            // Runs before in_app_type is written, so a converter that set that same key would have
            // it overwritten.
            transactionValidatorConverter.addExtraFields(jsonSubscription, transaction);
            jsonSubscription.put(IN_APP_TYPE, transaction.subscription ? "subscription" : "product");
            jsonArray.put(jsonSubscription);
        }
        object.put(IN_APPS_FIELD_NAME, jsonArray);
        return object.toString();
    }

    @NonNull
    private List<TransactionStatus> extractValidationFromResponse(@NonNull Response response,
                                                                  @NonNull Collection<Transaction> transactions) {
        // Every path that falls through to the log and fallback below assigns errorCause first.
        String errorCause;
        boolean successful = response.isSuccessful();
        if (!successful) {
            errorCause = "Fail to verify purchases. Response not successful.";
        } else {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                errorCause = "fail to parse purchases status from response.";
                try {
                    // string() reads the whole body in one go, and an OkHttp body can be read only
                    // once.
                    String responseString = responseBody.string();

                    JSONArray jsonArray = new JSONArray(responseString);
                    int cnt = jsonArray.length();
                    List<TransactionStatus> transactionStatuses = new ArrayList<>();
                    for (int i = 0; i < cnt; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String sku = jsonObject.getString(SKU_FIELD_NAME);
                        String purchaseToken = jsonObject.getString(TOKEN_FIELD_NAME);
                        boolean isActive = jsonObject.getBoolean(VALIDATED_FIELD_NAME);
                        // Quantity comes from the first requested transaction with the same sku.
                        // If the request held sku A with quantity 3, a reply entry for A gets 3,
                        // while an entry for a sku that was never requested gets 1.
                        int quantity = 1; //Default quantity when no requested transaction matches the sku
                        for (Transaction transaction : transactions) {
                            if (transaction.sku.equals(sku)) {
                                quantity = transaction.quantity;
                                break;
                            }
                        }
                        transactionStatuses.add(new TransactionStatus(sku, purchaseToken, quantity, isActive));
                    }
                    return transactionStatuses;
                } catch (JSONException | IOException e) {
                    //ignored: errorCause is set and we're returning local known data
                }
            } else {
                errorCause = "Fail to verify purchases. Empty body.";
            }
        }
        Log.d(TAG, errorCause);
        // The fallback reports the cached verified set, not the requested transactions, so a
        // requested sku absent from the cache does not appear in the result at all.
        return getLocalVerifiedPurchases();
    }

    @NonNull
    private List<TransactionStatus> getLocalVerifiedPurchases() {
        List<VerifiedTransactionRepository.VerifiedTransaction> locallyVerifiedTransactions = verifiedTransactionRepository.getVerifiedTransactions();
        List<TransactionStatus> transactionStatuses = new ArrayList<>();
        for (VerifiedTransactionRepository.VerifiedTransaction locallyVerifiedTransaction : locallyVerifiedTransactions) {
            transactionStatuses.add(new TransactionStatus(locallyVerifiedTransaction.getSku(), locallyVerifiedTransaction.getToken(), locallyVerifiedTransaction.getQuantity(), true));
        }
        return transactionStatuses;
    }

    @NonNull
    private String getUrl() {
        if (isHms()) {
            return billingConfig.isProductionBuild() ? SUBSCRIPTION_VALIDATION_HMS_URL_PRODUCTION : SUBSCRIPTION_VALIDATION_HMS_URL_DEV;
        } else {
            return billingConfig.isProductionBuild() ? SUBSCRIPTION_VALIDATION_PLAY_STORE_URL_PRODUCTION : SUBSCRIPTION_VALIDATION_PLAY_STORE_URL_DEV;
        }
    }

    private boolean isHms() {
        return billingConfig.getMobileService() == MobileService.HMS;
    }

    private void notifyReceiveSubscriptionStatus(@NonNull List<TransactionStatus> transactionStatuses, boolean justPurchased) {
        for (Listener listener : listeners) {
            listener.onTransactionStatusReceived(transactionStatuses, justPurchased);
        }
    }

    @Override
    public void addListener(@NonNull Listener listener) {
        // Duplicates are ignored, so a listener added twice is notified once, and a single
        // removeListener call detaches it.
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
        // An empty batch skips the network entirely and reports the local cache, still delivered
        // asynchronously through the main looper.
        if (transactions.isEmpty()) {
            //Notify all the listeners in the main thread
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyReceiveSubscriptionStatus(getLocalVerifiedPurchases(), justPurchased);
                }
            });
        } else {
            //Build the request json
            String requestJson;
            try {
                requestJson = createRequestJson(transactions);
            } catch (JSONException e) {
                // A batch that cannot be serialized is never sent; listeners receive the local
                // cache instead.
                Log.d(TAG, "Fail to generate data for purchase verification request.");
                notifyReceiveSubscriptionStatus(getLocalVerifiedPurchases(), justPurchased);
                return;
            }

            //Add the request json to the body of the request
            RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, requestJson);

            // POSTs the JSON to the endpoint chosen in the constructor; RequestHeaders then adds
            // headers derived from the config to the builder before it is built.
            Request.Builder builder = new Request.Builder()
                    .url(url).post(body);

            //Add the headers needed
            RequestHeaders.addHeaders(builder, billingConfig);

            // enqueue runs the call on OkHttp's dispatcher, so verifyTransactions returns at once
            // and both callbacks below run off the main thread.
            okHttpClient.newCall(builder.build())
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d(TAG, "Subscription verification request failed");
                            //Notify all the listeners in the main thread
                            mainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyReceiveSubscriptionStatus(getLocalVerifiedPurchases(),
                                            justPurchased);
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, final Response response) {
                            // Parsing and repository writes happen on the OkHttp thread; only the
                            // listener notification moves to the main thread.
                            final List<TransactionStatus> transactionStatus = extractValidationFromResponse(response, transactions);

                            //Update local verified purchase
                            for (TransactionStatus status : transactionStatus) {
                                // The converter receives the whole requested batch, so a store
                                // variant can match the status back to its original transaction.
                                // If the response could not be parsed, this loop writes back the
                                // cached entries, which are all validated.
                                VerifiedTransactionRepository.VerifiedTransaction verifiedTransaction = transactionValidatorConverter.convertTransactionStatusToVerifiedTransaction(status, transactions);
                                // The repository mirrors the server's answer: validated statuses
                                // are stored and rejected ones removed, so a purchase the server
                                // reports inactive drops out of the offline cache.
                                if (status.isValidated()) {
                                    verifiedTransactionRepository.addVerifiedTransaction(verifiedTransaction);
                                } else {
                                    verifiedTransactionRepository.removeVerifiedTransaction(verifiedTransaction);
                                }
                            }

                            //Notify all the listeners in the main thread
                            mainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyReceiveSubscriptionStatus(transactionStatus, justPurchased);
                                }
                            });
                        }
                    });
        }
    }
}

package com.ralvalor.sdk.appkits.helper.billing;

import com.ralvalor.sdk.basekit.log.Log;
import com.ralvalor.sdk.billingkit.BillingManager;
import com.ralvalor.sdk.eventkit.EventLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object used to listen to the Billing Manager component and to send every details about a transaction to the Event Logger component when a purchase is executed.
 */
public class BillingHelper {

    /**
     * The log tag to use.
     */
    private static final String TAG = "BillingHelper";

    /**
     * The event key to log inapp transaction
     */
    private static final String INAPP_TRANSACTION_EVENT = "inapp_transaction";

    /**
     * The key for the product selected
     */
    private static final String PRODUCT_IDENTIFIER_KEY = "product_identifier";

    /**
     * The key for the transaction identifier
     */
    private static final String TRANSACTION_IDENTIFIER_KEY = "transaction_identifier";

    /**
     * The key for the transaction state
     */
    private static final String TRANSACTION_STATE_KEY = "transaction_state";

    /**
     * Installs a listener on the billing manager that logs each received transaction as an event.
     */
    public static void installBillingListener(final EventLogger eventLogger, final BillingManager billingManager) {
        // The listener is added on every call and nothing here removes it, so calling this twice
        // logs each transaction twice.
        billingManager.addBillingManagerListener(new BillingManager.BillingManagerListener() {

            // Every transaction is logged with state "purchased", whatever the restored,
            // introductory-price or acknowledged flags say; those flags are not sent.
            @Override
            public void onBillingTransactionReceived(String productIdentifier,
                                                     boolean restored,
                                                     String transactionIdentifier,
                                                     boolean userEligibleForIntroductoryPrice,
                                                     boolean acknowledged) {

                try {
                    JSONObject eventParametersJson = new JSONObject();
                    // A null product or transaction id is dropped by JSONObject.put, so the key is
                    // simply missing from the event.
                    eventParametersJson.put(PRODUCT_IDENTIFIER_KEY, productIdentifier);
                    eventParametersJson.put(TRANSACTION_IDENTIFIER_KEY, transactionIdentifier);
                    eventParametersJson.put(TRANSACTION_STATE_KEY, "purchased");
                    // The parameters are passed as a JSON string, not as an object.
                    eventLogger.logEvent(INAPP_TRANSACTION_EVENT, eventParametersJson.toString());
                } catch (final JSONException jsonException) {
                    Log.e(TAG, "Error while sending transaction event.", jsonException);
                }
            }

            // Status changes need no event, so this is left empty on purpose.
            @Override
            public void onInitializationStatusChanged() {
                // Do nothing
            }

            @Override
            public void onInternalError(Throwable throwable) {
                Log.e(TAG, "Billing kit error : " + throwable.getMessage(), throwable);
            }
        });
    }
}

/*
 * End-to-end Robolectric tests of the billing kit, built through BillingModule from a BaseConfig
 * and a BillingConfig, with PlayStoreStandIn as the store and StandInBackend answering validation
 * and event-collection requests. Each test resets the store and the collected event batches, then
 * builds a manager with a listener that records purchase results and purchased-product lists into
 * shared fields. Most tests then wait for initialisation to succeed. Network answers arrive on
 * other threads, so waiting goes through await, which alternates advancing the loopers with short
 * sleeps. A second manager built after the first acts as an app restart, reading only what was
 * cached.
 */
package com.ralvalor.sdk.billingkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import backend.BillingEndpoints;
import backend.EventEndpoints;
import backend.StandInBackend;
import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.Purchase;
import com.ralvalor.sdk.appkits.helper.billing.BillingHelper;
import com.ralvalor.sdk.basekit.BaseConfig;
import com.ralvalor.sdk.basekit.device_type.MobileService;
import com.ralvalor.sdk.basekit.store_distribution.StoreDistribution;
import com.ralvalor.sdk.eventkit.EventConfig;
import com.ralvalor.sdk.eventkit.EventModule;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The billing kit through BillingModule as zalleto's BillingFacadeImpl builds it, over the Play Billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingKitTest {

    /**
     * Set by newManager and read by the event test to build an EventModule on the same
     * configuration.
     */
    private BaseConfig base;
    /**
     * Filled by the listener of every manager a test builds; each test gets fresh lists because
     * JUnit makes a new instance per test.
     */
    private final List<Boolean> purchaseResults = new ArrayList<>();
    private final List<List<PurchasedProduct>> purchasedProductsChanges = new ArrayList<>();

    @Before
    public void setUp() {
        // Every test starts from an empty store and no collected batches, so counts such as the
        // single inapp_transaction expected later cannot include earlier tests' events.
        StandInBackend.start();
        PlayStoreStandIn.reset();
        EventEndpoints.BATCHES.clear();
    }

    /**
     * Keeps, in collection order, the events whose event_type is inapp_transaction; optString
     * gives an empty string for a missing key, so such events are skipped.
     */
    private static List<JSONObject> inAppTransactions() {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : EventEndpoints.events()) {
            if (event.optString("event_type").equals("inapp_transaction")) {
                found.add(event);
            }
        }
        return found;
    }

    private BillingManager newManager() {
        base = BaseConfig.create(RuntimeEnvironment.getApplication(), EventEndpoints.GCP_ID, "app", "token",
                MobileService.GMS, StoreDistribution.GOOGLE, false);
        BillingManager manager = new BillingModule(new BillingConfig.Builder()
                .setFakePurchaseActivated(false)
                .setTransactionProductTypeDisabled(Arrays.asList(TransactionProductType.MANAGED_PRODUCT, TransactionProductType.SUBSCRIPTION))
                .build(base)).getBillingManager();
        // The listener is added before initialize, so it also receives the failed purchase result
        // reported when the store cannot be reached.
        manager.addPurchaseListener(new BillingManager.PurchaseListener() {
            @Override
            public void onPurchasedProductsChanged(List<PurchasedProduct> purchasedProducts) {
                purchasedProductsChanges.add(purchasedProducts);
            }

            @Override
            public void onPurchaseCompleted(boolean succeeded) {
                purchaseResults.add(succeeded);
            }
        });
        return manager;
    }

    /**
     * await fails the test if initialisation has not succeeded within its round limit.
     */
    private BillingManager initializedManager() throws InterruptedException {
        BillingManager manager = newManager();
        manager.initialize();
        await(() -> manager.getInitialization() == BillingManager.Initialization.INITIALIZED_SUCCEEDED);
        return manager;
    }

    /**
     * Lets the clock and the loopers run until the condition holds (the validator and the event collector answer
     * on OkHttp's threads).
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds, each moving the main looper's clock by 100 ms, draining every looper
        // and sleeping 20 ms for OkHttp threads: at most 20 s of looper time and 4 s of real sleep
        // before the final assertion fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Linear search of the current purchased products by SKU, returning null when absent; the
     * await conditions check for null before calling isVerified.
     */
    private static PurchasedProduct find(BillingManager manager, String sku) {
        for (PurchasedProduct product : manager.getPurchasedProducts()) {
            if (product.getSku().equals(sku)) {
                return product;
            }
        }
        return null;
    }

    @Test
    public void initialisationConnectsAcknowledgesOwnedPurchasesAndReadsTheFreeTrialHistory() throws InterruptedException {
        // The purchases are placed in the store before the manager exists, so initialisation finds
        // them already owned.
        Purchase yearly = PlayStoreStandIn.addPurchase("premium_yearly");
        Purchase lifetime = PlayStoreStandIn.addPurchase("premium_lifetime");

        BillingManager manager = initializedManager();

        // The yearly plan's details are already loaded once initialisation succeeds, with a
        // free-trial value of 7.
        assertTrue(manager.alreadyHasOnceFreeTrial());
        assertEquals(7, manager.getSubscriptionDetails("premium_yearly").getFreeTrial());
        // Acknowledgement finishes after initialisation, so it is awaited rather than asserted at
        // once.
        await(() -> PlayStoreStandIn.findPurchase(yearly.getPurchaseToken()).isAcknowledged()
                && PlayStoreStandIn.findPurchase(lifetime.getPurchaseToken()).isAcknowledged());
    }

    @Test
    public void aStoreThatCannotBeReachedLeavesBillingInitialisingAndFailsThePurchaseListeners() {
        // With the store unreachable, only the main looper is idled once; initialisation stays
        // INITIALIZING and the listener gets a single false result.
        PlayStoreStandIn.setAvailable(false);
        BillingManager manager = newManager();
        manager.initialize();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(BillingManager.Initialization.INITIALIZING, manager.getInitialization());
        assertEquals(Arrays.asList(false), purchaseResults);
    }

    @Test
    public void productDetailsGiveManagedProductsAndSubscriptionsWithPricePeriodAndFreeTrial() throws InterruptedException {
        BillingManager manager = initializedManager();
        List<Object> answer = new ArrayList<>();
        BillingManager.DetailsCallback callback = new BillingManager.DetailsCallback() {
            @Override
            public void onSucceeded(List<ManagedProductDetails> managed, List<SubscriptionDetails> subscriptions) {
                answer.add(managed);
                answer.add(subscriptions);
            }

            @Override
            public void onFailed() {
                answer.add("failed");
            }
        };
        // A mixed query: premium_lifetime comes back as a managed product and the two plans as
        // subscriptions, all in one onSucceeded call that adds two entries.
        manager.queryDetails(Arrays.asList("premium_monthly", "premium_yearly", "premium_lifetime"), callback);
        await(() -> answer.size() == 2);

        // Details compare by value: SKU, formatted price, currency code and numeric price, plus
        // the free-trial value and ISO 8601 period for subscriptions.
        assertEquals(Arrays.asList(new ManagedProductDetails("premium_lifetime", "$49.99", "USD", 49.99f)), answer.get(0));
        SubscriptionDetails monthly = manager.getSubscriptionDetails("premium_monthly");
        assertEquals(new SubscriptionDetails("premium_monthly", 0, "$4.99", "USD", 4.99f, "P1M"), monthly);
        // The period P1M maps to MONTHLY.
        assertEquals(SubscriptionDetails.SubscriptionDuration.MONTHLY, monthly.computeSubscriptionDuration());
        assertEquals(new SubscriptionDetails("premium_yearly", 7, "$29.99", "USD", 29.99f, "P1Y"),
                manager.getSubscriptionDetails("premium_yearly"));

        // one sku the store does not sell fails the query
        answer.clear();
        // One unknown SKU fails the whole query; the answers were cleared first so the single
        // onFailed entry can be counted.
        manager.queryDetails(Arrays.asList("premium_monthly", "not_sold"), callback);
        await(() -> answer.size() == 1);
        assertEquals("failed", answer.get(0));
    }

    @Test
    public void buyingIsUnpaidUnlessTheBuyerPaysThenThePurchaseIsAcknowledgedVerifiedAndLogged() throws Exception {
        // The manager is not awaited yet, so the billing listener is installed on the event logger
        // before initialisation completes.
        BillingManager manager = newManager();
        manager.initialize();
        EventModule events = new EventModule(new EventConfig.Builder().build(base));
        BillingHelper.installBillingListener(events.getEventLogger(), manager);
        await(() -> manager.getInitialization() == BillingManager.Initialization.INITIALIZED_SUCCEEDED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Without payNextPurchaseFlow the flow ends unpaid: one false result and no purchased
        // product.
        manager.purchaseProduct(activity, "premium_lifetime");
        await(() -> purchaseResults.size() == 1);
        assertEquals(Arrays.asList(false), purchaseResults);
        assertTrue(manager.getPurchasedProducts().isEmpty());

        purchaseResults.clear();
        // Arms the store to pay only the next purchase flow.
        PlayStoreStandIn.payNextPurchaseFlow();
        manager.purchaseProduct(activity, "premium_lifetime");
        await(() -> find(manager, "premium_lifetime") != null && find(manager, "premium_lifetime").isVerified());
        // each validator's answer completes the purchase: the validator's and the no-op one's (nothing to check)
        assertEquals(Arrays.asList(true, true), purchaseResults);
        // The bought product must also be acknowledged at the store and logged once as an in-app
        // transaction.
        PurchasedProduct bought = find(manager, "premium_lifetime");
        assertTrue(PlayStoreStandIn.findPurchase(bought.getPurchaseToken()).isAcknowledged());
        await(() -> inAppTransactions().size() == 1);
        // The transaction event's value is itself a JSON string, parsed here to check the SKU and
        // that the purchase token serves as the transaction identifier.
        JSONObject transaction = new JSONObject(inAppTransactions().get(0).getString("value"));
        assertEquals("premium_lifetime", transaction.getString("product_identifier"));
        assertEquals(bought.getPurchaseToken(), transaction.getString("transaction_identifier"));
    }

    @Test
    public void purchasesAreVerifiedByTheValidatorAndTheVerifiedCacheOutlivesARestart() throws InterruptedException {
        // Owned before start, so verification happens without any purchase flow.
        String token = PlayStoreStandIn.addPurchase("premium_lifetime").getPurchaseToken();

        BillingManager manager = initializedManager();
        await(() -> find(manager, "premium_lifetime") != null && find(manager, "premium_lifetime").isVerified());
        JSONObject request = null;
        // Keeps the last posted validation request containing the token, then checks its bundle
        // against the package name and its first in-app type.
        for (JSONObject posted : BillingEndpoints.VALIDATIONS) {
            if (posted.toString().contains(token)) {
                request = posted;
            }
        }
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), request.optString("bundle"));
        assertEquals("product", request.optJSONArray("in_apps").optJSONObject(0).optString("in_app_type"));

        // a new module (the app restarted) knows the verified purchase before it asks anything
        PurchasedProduct restored = find(newManager(), "premium_lifetime");
        // The restored entry already has the same token and verified flag without any await, so it
        // comes straight from the cache.
        assertEquals(token, restored.getPurchaseToken());
        assertTrue(restored.isVerified());
    }

    @Test
    public void purchasedProductsListWhatTheUserOwns() throws InterruptedException {
        Purchase yearly = PlayStoreStandIn.addPurchase("premium_yearly");

        BillingManager manager = initializedManager();

        PurchasedProduct product = find(manager, "premium_yearly");
        assertEquals(yearly.getPurchaseToken(), product.getPurchaseToken());
        // One owned yearly subscription gives quantity 1.
        assertEquals(1, product.getQuantity());
        // zalleto's config sends subscriptions to no validator: owned, not verified
        assertFalse(product.isVerified());
        // The last list delivered to the listener must equal the manager's current list, so
        // listeners end in step with getPurchasedProducts.
        assertEquals(manager.getPurchasedProducts(), purchasedProductsChanges.get(purchasedProductsChanges.size() - 1));
    }

    @Test
    public void consumingAProductGivesItBackToTheStoreAndDropsItsVerification() throws InterruptedException {
        String token = PlayStoreStandIn.addPurchase("premium_lifetime").getPurchaseToken();
        BillingManager manager = initializedManager();
        await(() -> find(manager, "premium_lifetime") != null && find(manager, "premium_lifetime").isVerified());

        List<Boolean> consumed = new ArrayList<>();
        // The callback gets the success flag and the purchase token; only the flag is recorded.
        manager.consume(token, (success, purchaseToken) -> consumed.add(success));
        // Both conditions are awaited, because the callback and the removal from the purchased
        // list need not happen in the same pass.
        await(() -> consumed.size() == 1 && manager.getPurchasedProducts().isEmpty());

        assertEquals(Arrays.asList(true), consumed);
        assertNull(PlayStoreStandIn.findPurchase(token));
        // A manager built afterwards finds nothing, so the verified cache entry was removed too.
        assertNull(find(newManager(), "premium_lifetime"));
    }
}

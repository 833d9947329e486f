/*
 * Drives the account kit end to end against StandInBackend's account endpoints and
 * PlayStoreStandIn's store. It checks sign-up, sign-in, attachment, token refresh, purchase
 * validation and features, both on the client's current user and in the server's account records.
 * Each test gets its manager from start(), which clears the statics that the module and
 * AccountHelper keep, so a second call behaves like a new process reading the same saved session.
 * Callback requests are awaited through a single-use Outcome latch. Looper-driven work, such as
 * AccountHelper or billing initialization, is awaited through await(BooleanSupplier), which pumps
 * Robolectric's loopers while the network threads answer.
 */
package com.ralvalor.sdk.accountkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import backend.AccountEndpoints;
import backend.StandInBackend;
import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.Purchase;
import com.ralvalor.sdk.appkits.helper.account.AccountHelper;
import com.ralvalor.sdk.basekit.BaseConfig;
import com.ralvalor.sdk.billingkit.BillingConfig;
import com.ralvalor.sdk.billingkit.BillingManager;
import com.ralvalor.sdk.billingkit.BillingModule;
import com.ralvalor.sdk.billingkit.TransactionProductType;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Robolectric supplies the application handed to BaseConfig, and within a test its storage
 * outlives start(), which is what lets the restart checks find the saved session.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountKitTest {

    /**
     * Reassigned by start() in the tests that simulate a restart, so hasFeature and userId read
     * whichever manager is current.
     */
    private AccountManager accountManager;

    /** Waits for one request's outcome: 0 when it succeeded, else its error code. */
    static final class Outcome implements AccountManager.SimpleRequestCallback,
            AccountManager.GetMyCredentialAccountStateCallback {
        /**
         * The count is one, so an Outcome answers a single request; awaiting a reused one would
         * return at once with the old code.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * This stays 0 on success, so a failure that reported code 0 could not be told apart from
         * success.
         */
        private volatile int code;
        /**
         * Only the credential-state callback sets this; every other request leaves it false.
         */
        private volatile boolean emailVerified;

        @Override
        public void onRequestSucceeded() {
            done.countDown();
        }

        @Override
        public void onRequestFailed(int errorCode) {
            // The code is written before the countdown, so the thread released by the latch reads
            // the failure code and not the default.
            code = errorCode;
            done.countDown();
        }

        @Override
        public void onGetMyCredentialAccountStateSucceeded(AuthType type, String email, String provider, boolean emailVerified) {
            // A successful state call records only the verification flag: type, email and provider
            // are dropped, and code stays 0.
            this.emailVerified = emailVerified;
            done.countDown();
        }

        @Override
        public void onGetMyCredentialAccountStateFailed(int errorCode) {
            // The state call's failure takes the same path as any other request, so await returns
            // its code.
            onRequestFailed(errorCode);
        }

        int await() throws InterruptedException {
            // Blocks the test thread for up to 20 real seconds, and a timeout fails the test
            // instead of returning a code.
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
            return code;
        }
    }

    /**
     * The account module as the SDK container builds it, in a new process: the module's manager and the
     * account helper's state are kept statically.
     */
    static AccountManager start() throws Exception {
        // Nulling the kept manager makes the AccountModule built below create its manager anew, as
        // it would after a process start.
        Field kept = AccountModule.class.getDeclaredField("accountManager");
        kept.setAccessible(true);
        kept.set(null, null);
        // Resetting to IDLE lets the next AccountHelper.initialize start over, as it would in a
        // new process.
        Field state = AccountHelper.class.getDeclaredField("state");
        state.setAccessible(true);
        state.set(null, AccountHelper.InitializationState.IDLE);
        // The second argument takes a tag and a message and drops both.
        return new AccountModule(config(), (tag, message) -> { }).getAccountManager();
    }

    private static BaseConfig config() {
        // The same key and token are used on every call; the first test checks that "app-key" is
        // what the server records for a new anonymous account.
        return BaseConfig.create(RuntimeEnvironment.getApplication(), "gcp", "app-key", "app-token", false);
    }

    /** The billing manager as the SDK container builds it. */
    private static BillingManager billingManager() {
        // Fake purchases are off, so billing works with PlayStoreStandIn's purchases, and the
        // managed-product and subscription types are listed as disabled.
        return new BillingModule(new BillingConfig.Builder()
                .setFakePurchaseActivated(false)
                .setTransactionProductTypeDisabled(Arrays.asList(TransactionProductType.MANAGED_PRODUCT, TransactionProductType.SUBSCRIPTION))
                .build(config())).getBillingManager();
    }

    /** Lets the loopers run until the condition holds (the account server answers on OkHttp's threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds, each advancing the main looper by 100 ms of virtual time,
        // draining every other looper, then sleeping 20 real ms for network threads. A condition
        // therefore gets about 20 s of looper time and 4 s of wall time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so one that never came true fails the
        // test instead of passing silently.
        assertTrue(condition.getAsBoolean());
    }

    private boolean hasFeature(String featureId) {
        // Reads the manager's current user, not the server, and matches by Feature equality
        // against an entry built with true as its second argument.
        return accountManager.getCurrentUser().getFeatures().contains(new Feature(featureId, true));
    }

    static String newEmail() {
        // A random UUID keeps each address new on the server, so only the deliberate repeat in the
        // duplicate check collides.
        return "user-" + UUID.randomUUID() + "@mail.example";
    }

    @Before
    public void startApp() throws Exception {
        // The order matters. The backend, the reset store and the unlock registered through
        // AccountEndpoints.unlocks all exist before start() builds the manager that talks to them.
        // The purchase tests rely on that unlock to see premium after buying premium_lifetime.
        StandInBackend.start();
        PlayStoreStandIn.reset();
        AccountEndpoints.unlocks("premium_lifetime", "premium");
        accountManager = start();
    }

    private void signUpAnonymously() throws InterruptedException {
        Outcome signUp = new Outcome();
        accountManager.signUpAnonymously(signUp);
        // Any error code fails the calling test, so later steps can assume an anonymous current
        // user.
        assertEquals(0, signUp.await());
    }

    private String userId() {
        return accountManager.getCurrentUser().getUserInstanceId();
    }

    @Test
    public void atStartAnAnonymousUserIsRegisteredAndItsSessionKeptAcrossRestarts() throws Exception {
        // Before AccountHelper.initialize there is no user at all; initialization is what signs
        // one up anonymously.
        assertEquals(AuthType.None, accountManager.getCurrentUser().getAuthType());
        AccountHelper.initialize(accountManager, billingManager());
        await(AccountHelper::isInitialized);
        assertEquals(AuthType.Anonymous, accountManager.getCurrentUser().getAuthType());
        String userId = userId();
        // The server record carries the key from config(), which shows that the sign-up request
        // sent it.
        assertEquals("app-key", AccountEndpoints.account(userId).appKey);

        // These tokens are captured before the simulated restart, and the new manager must read
        // identical ones from storage.
        TokenInfos tokens = accountManager.getTokenInfos();
        accountManager = start();
        assertEquals(AuthType.Anonymous, accountManager.getCurrentUser().getAuthType());
        assertEquals(userId, userId());
        assertEquals(tokens, accountManager.getTokenInfos());
        // Initializing again on the restored session must reuse it rather than sign up a second
        // anonymous user.
        AccountHelper.initialize(accountManager, billingManager());
        await(AccountHelper::isInitialized);
        assertEquals(userId, userId());
    }

    @Test
    public void registersWithEmailLogsInAndAsksForAPasswordReset() throws Exception {
        String email = newEmail();
        Outcome register = new Outcome();
        accountManager.signUpEmail(email, "secret-1", true, register);
        assertEquals(0, register.await());
        assertEquals(AuthType.Registered, accountManager.getCurrentUser().getAuthType());
        String userId = userId();
        assertEquals(email, AccountEndpoints.account(userId).email);

        // Sign-out has no callback and clears the local user at once, as the next line checks.
        accountManager.signOut();
        assertEquals(AuthType.None, accountManager.getCurrentUser().getAuthType());
        Outcome badPassword = new Outcome();
        accountManager.signInEmail(email, "secret-2", badPassword);
        // A wrong password yields the invalid-credentials code, the same one an unknown address
        // gets in the format test.
        assertEquals(AccountManager.REQUEST_ERROR_CODE_INVALID_MAIL_CREDENTIALS, badPassword.await());
        Outcome login = new Outcome();
        accountManager.signInEmail(email, "secret-1", login);
        assertEquals(0, login.await());
        assertEquals(AuthType.Registered, accountManager.getCurrentUser().getAuthType());
        // Logging back in restores the same server account id.
        assertEquals(userId, userId());

        Outcome reset = new Outcome();
        accountManager.resetPasswordEmail(email, reset);
        assertEquals(0, reset.await());
        // MAILS keeps every mail sent, so the last entry is the reset mail, with the recipient at
        // index 0 and its kind at index 1.
        String[] mail = AccountEndpoints.MAILS.get(AccountEndpoints.MAILS.size() - 1);
        assertEquals(email, mail[0]);
        assertEquals("reset-password", mail[1]);
    }

    @Test
    public void theCredentialStateTellsWhetherTheEmailIsVerified() throws Exception {
        Outcome register = new Outcome();
        accountManager.signUpEmail(newEmail(), "secret-1", true, register);
        assertEquals(0, register.await());
        Outcome unconfirmed = new Outcome();
        accountManager.getMyCredentialAccountState(unconfirmed);
        // A fresh registration starts unconfirmed on the server.
        assertEquals(0, unconfirmed.await());
        assertFalse(unconfirmed.emailVerified);

        // Confirming directly in the server record and then asking again shows that the client
        // reads the flag from the server and copies it into the current user.
        AccountEndpoints.account(userId()).needToConfirm = false;
        Outcome confirmed = new Outcome();
        accountManager.getMyCredentialAccountState(confirmed);
        assertEquals(0, confirmed.await());
        assertTrue(confirmed.emailVerified);
        assertTrue(accountManager.getCurrentUser().isMailVerified());
    }

    @Test
    public void aPushIdSetBeforeSignUpIsSentOnceSignedUp() throws Exception {
        // Set while no user exists, so the manager must hold it and send it after sign-up.
        accountManager.setPushId("push-1");
        signUpAnonymously();
        AccountEndpoints.Account account = AccountEndpoints.account(userId());
        // The push id travels without a callback, so the server record is polled for up to 200 ×
        // 50 ms = 10 s.
        for (int i = 0; i < 200 && account.pushId == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("push-1", account.pushId);
    }

    @Test
    public void credentialsAreCheckedBeforeAndByTheServer() throws Exception {
        Outcome malformedMail = new Outcome();
        // Addresses and passwords that fail format checks produce their own malformed codes,
        // distinct from the server's refusals that follow.
        accountManager.signUpEmail("no-at-sign", "secret-1", true, malformedMail);
        assertEquals(AccountManager.REQUEST_ERROR_CODE_MAIL_MALFORMED, malformedMail.await());
        Outcome shortPassword = new Outcome();
        accountManager.signInEmail(newEmail(), "abcd", shortPassword);
        assertEquals(AccountManager.REQUEST_ERROR_CODE_PASSWORD_MALFORMED, shortPassword.await());

        String email = newEmail();
        Outcome first = new Outcome();
        accountManager.signUpEmail(email, "secret-1", true, first);
        assertEquals(0, first.await());
        Outcome again = new Outcome();
        // When the same address is used twice, the second sign-up reports that the user already
        // exists.
        accountManager.signUpEmail(email, "secret-1", true, again);
        assertEquals(AccountManager.REQUEST_ERROR_CODE_REGISTER_USER_ALREADY_EXIST, again.await());
        Outcome unknown = new Outcome();
        // An address never registered gets the same invalid-credentials code as a wrong password.
        accountManager.signInEmail(newEmail(), "secret-1", unknown);
        assertEquals(AccountManager.REQUEST_ERROR_CODE_INVALID_MAIL_CREDENTIALS, unknown.await());
    }

    @Test
    public void anEmailOrAProviderIsAttachedToTheAnonymousUser() throws Exception {
        signUpAnonymously();
        String email = newEmail();
        Outcome attachMail = new Outcome();
        // Attaching an email makes the anonymous user registered and stores the address on the
        // same server account.
        accountManager.attachEmailToAnonymousUser(email, "secret-1", true, attachMail);
        assertEquals(0, attachMail.await());
        assertEquals(AuthType.Registered, accountManager.getCurrentUser().getAuthType());
        assertEquals(email, AccountEndpoints.account(userId()).email);

        // A new anonymous user is needed for the provider case, because the previous one is now
        // registered.
        accountManager.signOut();
        signUpAnonymously();
        Outcome attachProvider = new Outcome();
        // A random provider user id keeps this attachment from colliding with other accounts; the
        // third argument is passed as null.
        accountManager.attachProviderToAnonymousUser("google", "google-user-" + UUID.randomUUID(), null, attachProvider);
        assertEquals(0, attachProvider.await());
        assertEquals(AuthType.Registered, accountManager.getCurrentUser().getAuthType());
        assertTrue(AccountEndpoints.account(userId()).providers.containsKey("google"));

        // an email another user holds is refused, and the user stays as it was
        accountManager.signOut();
        // The email attached earlier now belongs to another account.
        signUpAnonymously();
        Outcome taken = new Outcome();
        accountManager.attachEmailToAnonymousUser(email, "secret-1", true, taken);
        // The refusal arrives as code 409 rather than a named constant, and the local user keeps
        // its anonymous type.
        assertEquals(409, taken.await());
        assertEquals(AuthType.Anonymous, accountManager.getCurrentUser().getAuthType());
    }

    @Test
    public void termsAcceptanceReachesTheServer() throws Exception {
        signUpAnonymously();
        AccountEndpoints.Account account = AccountEndpoints.account(userId());
        // Sent without a callback, so the server record is polled for up to 10 s until the flag
        // appears.
        accountManager.updateTermsAcceptance(true);
        for (int i = 0; i < 200 && account.acceptTerms == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(Boolean.TRUE, account.acceptTerms);
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedAndTheCallRepeated() throws Exception {
        signUpAnonymously();
        TokenInfos before = accountManager.getTokenInfos();
        // Only the server invalidates the access tokens, so the client still holds its old one.
        AccountEndpoints.expireAccessTokens();

        Outcome state = new Outcome();
        // This request meets the stale token, yet the callback reports success, and the asserts
        // below show a new access token was obtained along the way.
        accountManager.getMyCredentialAccountState(state);
        assertEquals(0, state.await());
        TokenInfos after = accountManager.getTokenInfos();
        assertNotEquals(before.getAccessToken(), after.getAccessToken());
        // Only the access token is replaced; the refresh token stays the same.
        assertEquals(before.getRefreshToken(), after.getRefreshToken());
        // A freshly started manager reads the refreshed tokens, so the refresh was saved to
        // storage and not only held in memory.
        assertEquals(after, start().getTokenInfos());
    }

    @Test
    public void aStorePurchaseValidatedByTheAccountServerUnlocksItsFeature() throws Exception {
        // The purchase exists in the store before billing initializes, so it is among the
        // purchases billing finds at start.
        Purchase purchase = PlayStoreStandIn.addPurchase("premium_lifetime");
        BillingManager billing = billingManager();
        billing.initialize();
        // AccountHelper is initialized only once billing reports success.
        await(() -> billing.getInitialization() == BillingManager.Initialization.INITIALIZED_SUCCEEDED);

        AccountHelper.initialize(accountManager, billing);
        // The premium feature appearing on the current user shows that initialization had the
        // store purchase validated by the account server.
        await(() -> hasFeature("premium"));
        List<String[]> validated = AccountEndpoints.account(userId()).purchases;
        // Each validated purchase record holds the purchase token at index 2.
        assertEquals(purchase.getPurchaseToken(), validated.get(0)[2]);

        // once the store no longer holds the purchase, its feature is off and premium goes with it
        billing.consume(purchase.getPurchaseToken(), (succeeded, token) -> { });
        // The consume callback's result is ignored; instead the store is polled until it no longer
        // holds the token.
        await(() -> PlayStoreStandIn.findPurchase(purchase.getPurchaseToken()) == null);
        Outcome features = new Outcome();
        // Refetching features after the consume returns nothing, and the local feature list
        // becomes empty.
        accountManager.getFeatures(features);
        assertEquals(0, features.await());
        assertTrue(accountManager.getCurrentUser().getFeatures().isEmpty());

        // a purchase the store never made is refused
        Outcome forged = new Outcome();
        // A random token the store never issued is refused with code 403.
        accountManager.validatePurchase("premium_lifetime", InAppType.Product, UUID.randomUUID().toString(), forged);
        assertEquals(403, forged.await());
    }

    @Test
    public void featuresAreFetchedAndPremiumSurvivesARestartOffline() throws Exception {
        String email = newEmail();
        Outcome register = new Outcome();
        accountManager.signUpEmail(email, "secret-1", true, register);
        assertEquals(0, register.await());
        Outcome validate = new Outcome();
        // The purchase is validated directly through the manager with a token the store has just
        // issued, bypassing billing and AccountHelper.
        accountManager.validatePurchase("premium_lifetime", InAppType.Product,
                PlayStoreStandIn.addPurchase("premium_lifetime").getPurchaseToken(), validate);
        assertEquals(0, validate.await());
        Outcome features = new Outcome();
        accountManager.getFeatures(features);
        assertEquals(0, features.await());
        assertTrue(hasFeature("premium"));

        // premium belongs to the user: gone when signed out, back with the login's features
        accountManager.signOut();
        // Sign-out drops premium from the local user, and signing in again brings it back without
        // an explicit fetch.
        assertFalse(hasFeature("premium"));
        Outcome login = new Outcome();
        accountManager.signInEmail(email, "secret-1", login);
        assertEquals(0, login.await());
        assertTrue(hasFeature("premium"));

        // With the server unreachable, a restarted manager and a new initialization must still
        // finish and show premium, so the features come from storage.
        AccountEndpoints.setReachable(false);
        try {
            accountManager = start();
            AccountHelper.initialize(accountManager, billingManager());
            await(AccountHelper::isInitialized);
            assertTrue(hasFeature("premium"));
        } finally {
            // Runs even if an assert fails, so the unreachable server does not outlive this test.
            AccountEndpoints.setReachable(true);
        }
    }
}

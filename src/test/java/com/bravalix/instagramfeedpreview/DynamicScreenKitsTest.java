/*
 * Tests the placements the app opens through MWMModule.presentDynamicScreen by tapping their
 * buttons by name, then checking what the kits did. That covers close reasons, toasts, events at
 * the EventEndpoints collector, accounts and purchases at AccountEndpoints, and premium state.
 * Each test starts with open, which creates the AppProcess, waits for the configuration to
 * synchronise, registers a listener recording close reasons into closes and presents the
 * placement. Later screens come from shownAbove and views from view by resource name. Taps go
 * through click, whose pauses keep taps as far apart as the engine requires.
 */
package com.bravalix.instagramfeedpreview;

import static com.bravalix.instagramfeedpreview.AppProcess.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import backend.AccountEndpoints;
import backend.EventEndpoints;
import com.android.billingclient.api.PlayStoreStandIn;
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity;
import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen;
import com.ralvalor.android.sdk.dynamic_screen.main.Listener;
import com.ralvalor.android.sdk.dynamic_screen.main.ListenerHelper;
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager;
import com.ralvalor.android.sdk.dynamic_screen.main.UserQualifier;
import com.ralvalor.sdk.accountkit.AccountManager;
import com.ralvalor.sdk.accountkit.AuthType;
import com.ralvalor.sdk.publishing.Mwm;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import rendaria.DynamicScreenGraphInternal;
import rendaria.ViewIdResolver;
import zalleto.PublishingContainer;

/** The dynamic screens' buttons joined to the kits, in the app's process: the config service's screens. */
@RunWith(AppProcessRunner.class)
@Config(application = MainApplication.class)
public class DynamicScreenKitsTest {

    /**
     * Set by open; every helper but view, values and serverAccount reads it, so open comes first
     * in each test.
     */
    private AppProcess app;
    /**
     * Close reasons in the order the listener added in open received them; one closed screen gives
     * a list of one.
     */
    private final List<Listener.CloseReason> closes = new ArrayList<>();

    /** Opens a placement as JavaScript does, once the configuration is synchronized; answers its screen. */
    private Activity open(String placement) throws Exception {
        app = new AppProcess();
        // More than 20 s without reaching SYNCHRONIZED fails the test before anything is
        // presented.
        assertTrue(app.runUntil(() -> DynamicScreen.getSynchronizationManager().getStatus()
                == SynchronizationManager.Status.SYNCHRONIZED, 20_000));
        ((ListenerHelper.Dispatcher) DynamicScreenGraphInternal.getListener()).addListener(new ListenerHelper.AbstractListener() {
            @Override
            public void onClose(Listener.AllLayersData data, String pageContainerUuid, Listener.CloseReason reason, String action) {
                closes.add(reason);
            }
        });
        call("MWMModule", "presentDynamicScreen", placement);
        // The activity on top before presenting is the one the new screen has to replace as top.
        return shownAbove(app.top());
    }

    /** The screen opened above that activity, once its page is shown. */
    private Activity shownAbove(Activity below) {
        // Waits up to 10 s for a different top activity that is a PageContainerActivity with its
        // page container set, so callers get a screen whose views can be looked up; below is
        // compared by identity.
        assertTrue(app.runUntil(() -> app.top() != below && app.top() instanceof PageContainerActivity
                && ((PageContainerActivity) app.top()).getPageContainer() != null, 10_000));
        return app.top();
    }

    private static <T extends View> T view(Activity screen, String name) {
        // Resolves a name such as store_buy to its view id through the resolver's singleton.
        // findViewById gives null when that screen has no such view, and T is whatever the caller
        // casts it to, unchecked.
        return screen.findViewById(ViewIdResolver.ViewIdResolverHolder.getInstance().getViewId(name));
    }

    /** A user's tap, a moment after the previous one (the engine drops taps closer than 400 ms). */
    private void click(Activity screen, String button) {
        // 500 ms before the tap keeps it more than 400 ms after the previous one; the 200 ms after
        // lets the handlers the tap posted run.
        app.run(500);
        view(screen, button).performClick();
        app.run(200);
    }

    /** Waits for the toast that the app shows next. */
    private void assertToast(String text) {
        // The wait's result is ignored, so on a timeout assertEquals reports the text actually
        // last shown.
        app.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The value of the first event of that type the collector received, null if none came. */
    private JSONObject event(String type) throws Exception {
        // Waits up to 10 s, then takes the first match in the order received; after a timeout the
        // loop finds none and null is returned.
        app.runUntil(() -> EventEndpoints.events().stream().anyMatch(e -> e.optString("event_type").equals(type)), 10_000);
        for (JSONObject event : EventEndpoints.events()) {
            if (event.optString("event_type").equals(type)) return event;
        }
        return null;
    }

    /** The values of the events of that type the collector received, in order. */
    private static List<String> values(String type) {
        // Reads the collector as it is, without waiting, so callers wait for the count they expect
        // first, as the register test does for four.
        List<String> values = new ArrayList<>();
        for (JSONObject event : EventEndpoints.events()) {
            if (event.optString("event_type").equals(type)) values.add(event.optString("value"));
        }
        return values;
    }

    private static AccountManager accounts() {
        // The account manager that the app's publishing container holds, so tests see the same
        // signed-in user the screens act on.
        return PublishingContainer.Companion.getAccountService().getAccountManager2();
    }

    /** An account made on the account server by another device: its email and id. */
    private static String[] serverAccount(String password) throws Exception {
        // A random UUID keeps the email unique, so it never meets an email already registered.
        String email = "user-" + UUID.randomUUID() + "@mail.example";
        HttpURLConnection post = (HttpURLConnection) new URL("https://authorization.users.example/user/mail/register").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = post.getOutputStream()) {
            out.write(new JSONObject().put("app_key", "feed-preview").put("email", email).put("password", password)
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
        // Anything but 200 fails the test before the answer is read; the id is the
        // user_instance_id field of the JSON body.
        assertEquals(200, post.getResponseCode());
        return new String[] {email, new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getString("user_instance_id")};
    }

    @Test
    public void buyingUnpaidFailsAndTheStoreStays() throws Exception {
        // No paid flow is queued with PlayStoreStandIn, so this purchase fails; the event's value
        // is itself JSON text naming the product.
        Activity store = open(MwmConstants.STORE);
        click(store, "store_buy");

        assertEquals("premium_monthly", new JSONObject(event("ds3_operation_buy_failed").getString("value")).getString("product_id"));
        assertFalse(store.isFinishing());
        assertFalse(Mwm.isPremium());
    }

    @Test
    public void aPaidNonConsumableIsVerifiedThenTheStoreClosesWithBuyCompleted() throws Exception {
        Activity store = open(MwmConstants.STORE);
        // Makes the next purchase flow pay, so the tap below completes a purchase.
        PlayStoreStandIn.payNextPurchaseFlow();
        click(store, "store_buy");

        // Finishing comes after verification, so it is waited for up to 10 s rather than checked
        // at once.
        assertTrue(app.runUntil(store::isFinishing, 10_000));
        assertEquals(List.of(Listener.CloseReason.BUY_COMPLETED), closes);
        // verified by the account server, which now holds the purchase and unlocks premium
        assertEquals("premium_monthly", AccountEndpoints.account(accounts().getCurrentUser().getUserInstanceId()).purchases.get(0)[0]);
        assertTrue(Mwm.isPremium());
    }

    @Test
    public void offeringThePremiumPassClosesTheStore() throws Exception {
        Activity store = open(MwmConstants.STORE);
        click(store, "store_premium_pass");

        // Checked straight after click, so the store must be finishing within click's 200 ms of
        // running.
        assertTrue(store.isFinishing());
        assertEquals(List.of(Listener.CloseReason.OFFER_PREMIUM_PASS_COMPLETED), closes);
        assertTrue(event("ds3_operation_premium_pass_offered") != null);
    }

    @Test
    public void theStoreShowsThePricePeriodAndFreeTrialOfTheProducts() throws Exception {
        Activity store = open(MwmConstants.STORE);

        // Expected with the runner's default US device; another app.region may format these texts
        // differently.
        assertEquals("$4.99 per month", ((TextView) view(store, "store_price")).getText().toString());
        assertEquals("7 days free, then $29.99 per year", ((TextView) view(store, "store_trial")).getText().toString());
    }

    @Test
    public void emailRegisterAttachesAValidEmailWithTheTermsBoxAnswer() throws Exception {
        // Registered beforehand, so its email is already taken when the form submits it.
        String taken = serverAccount("secret-1")[0];
        open(MwmConstants.WELCOME);
        Activity welcome = app.top();
        click(welcome, "welcome_register");
        Activity register = shownAbove(welcome);
        // no social authenticator is wired: the screen stays
        click(register, "register_google");
        assertFalse(register.isFinishing());
        // the server refuses an empty email and password
        click(register, "register_submit");
        assertToast("Something went wrong. Please try again.");
        assertFalse(register.isFinishing());

        ((TextView) view(register, "register_email")).setText(taken);
        ((TextView) view(register, "register_password")).setText("secret-2");
        // The taken email with password secret-2: the server's refusal becomes the already-exists
        // toast, and the screen stays.
        click(register, "register_submit");
        assertToast("An account with this email already exists.");
        assertFalse(register.isFinishing());

        // A fresh email, with the password still secret-2 from above.
        String email = "user-" + UUID.randomUUID() + "@mail.example";
        ((TextView) view(register, "register_email")).setText(email);
        ((CheckBox) view(register, "register_terms")).setChecked(false);
        // Submitted with the terms box unticked, which the acceptTerms assertion below checks
        // reached the server.
        click(register, "register_submit");

        assertTrue(app.runUntil(register::isFinishing, 10_000));
        assertEquals(List.of(Listener.CloseReason.REGISTER_COMPLETED), closes);
        assertEquals(AuthType.Registered, accounts().getCurrentUser().getAuthType());
        AccountEndpoints.Account account = AccountEndpoints.account(accounts().getCurrentUser().getUserInstanceId());
        assertEquals(email, account.email);
        // the terms box left unticked
        assertEquals(Boolean.FALSE, account.acceptTerms);
        // Four attempts each logged one user_register event: the google tap, the empty form, the
        // taken email and the fresh one. Only the last succeeds, and they are expected in that
        // order.
        assertTrue(app.runUntil(() -> values("user_register").size() == 4, 10_000));
        assertEquals(List.of("{\"provider\":\"google\",\"success\":\"false\"}", "{\"provider\":\"mail\",\"success\":\"false\"}",
                "{\"provider\":\"mail\",\"success\":\"false\"}", "{\"provider\":\"mail\",\"success\":\"true\"}"), values("user_register"));
    }

    @Test
    public void emailLoginSignsInWithTheRightPasswordOnly() throws Exception {
        // The account exists on the server with password secret-1 before the app starts.
        String email = serverAccount("secret-1")[0];
        open(MwmConstants.WELCOME);
        Activity welcome = app.top();
        click(welcome, "welcome_login");
        Activity login = shownAbove(welcome);

        ((TextView) view(login, "login_email")).setText(email);
        ((TextView) view(login, "login_password")).setText("secret-2");
        // Wrong password: a toast, and the login screen stays.
        click(login, "login_submit");
        assertToast("Wrong email or password.");
        assertFalse(login.isFinishing());

        ((TextView) view(login, "login_password")).setText("secret-1");
        click(login, "login_submit");
        assertTrue(app.runUntil(login::isFinishing, 10_000));
        assertEquals(List.of(Listener.CloseReason.LOGIN_COMPLETED), closes);
        // The signed-in user's server record carries the email registered above.
        assertEquals(email, AccountEndpoints.account(accounts().getCurrentUser().getUserInstanceId()).email);
    }

    @Test
    public void forgotPasswordMailsTheResetLinkToAKnownEmailOnly() throws Exception {
        String email = serverAccount("secret-1")[0];
        open(MwmConstants.WELCOME);
        Activity welcome = app.top();
        click(welcome, "welcome_login");
        Activity login = shownAbove(welcome);

        ((TextView) view(login, "login_email")).setText("nobody@mail.example");
        // An email the server doesn't know: only the generic error toast, and no mail is sent.
        click(login, "login_forgot_password");
        assertToast("Something went wrong. Please try again.");

        ((TextView) view(login, "login_email")).setText(email);
        click(login, "login_forgot_password");
        assertToast("An email to reset your password has been sent.");
        // Exactly one mail, from the second request; the first one sent none.
        assertEquals(1, AccountEndpoints.MAILS.size());
        // Each mail is held as an array of recipient, then kind.
        assertEquals(email + " reset-password", AccountEndpoints.MAILS.get(0)[0] + " " + AccountEndpoints.MAILS.get(0)[1]);
        assertFalse(login.isFinishing());
    }

    @Test
    public void socialLoginFailsWithoutAnAuthenticatorAndTheScreenStays() throws Exception {
        open(MwmConstants.WELCOME);
        Activity welcome = app.top();
        click(welcome, "welcome_login");
        Activity login = shownAbove(welcome);
        // With no social authenticator the tap fails, leaving the screen open and logging an
        // unsuccessful user_login.
        click(login, "login_google");

        assertFalse(login.isFinishing());
        assertEquals("{\"provider\":\"google\",\"success\":\"false\"}", event("user_login").getString("value"));
    }

    @Test
    public void theUserQualifierFollowsTheAccountAndTheStore() throws Exception {
        String[] account = serverAccount("secret-1");
        // a yearly subscription with a free trial, bought earlier on this device
        PlayStoreStandIn.addPurchase("premium_yearly");
        open(MwmConstants.STORE);
        // Premium comes from that purchase once the app has read it, within 10 s.
        assertTrue(app.runUntil(Mwm::isPremium, 10_000));
        UserQualifier qualifier = DynamicScreenGraphInternal.getUserQualifier();
        // Not registered and not validated, premium through the purchase, and not eligible for the
        // intro offer, since that purchase already used its trial.
        assertEquals("false false true false", qualifier.isAccountRegistered() + " " + qualifier.isAccountValidated()
                + " " + qualifier.isPremium() + " " + qualifier.isEligibleForIntroOffer());
        // Not eligible, so the store keeps its trial line invisible.
        assertEquals(View.INVISIBLE, view(app.top(), "store_trial").getVisibility());

        List<String> changes = new ArrayList<>();
        // Records whether the qualifier tells its listeners of a change during the sign-in below.
        qualifier.addListener(() -> changes.add("changed"));
        // Marks the account as needing no confirmation, so it counts as validated once signed in.
        AccountEndpoints.account(account[1]).needToConfirm = false;
        // Both callbacks are empty: the outcome is read from the qualifier instead.
        accounts().signInEmail(account[0], "secret-1", new AccountManager.SimpleRequestCallback() {
            @Override public void onRequestSucceeded() { }
            @Override public void onRequestFailed(int code) { }
        });
        assertTrue(app.runUntil(() -> qualifier.isAccountRegistered(), 10_000));
        // the account signed in has bought nothing
        assertEquals("true true false false", qualifier.isAccountRegistered() + " " + qualifier.isAccountValidated()
                + " " + qualifier.isPremium() + " " + qualifier.isEligibleForIntroOffer());
        // At least one change was reported; the exact number isn't fixed.
        assertFalse(changes.isEmpty());
    }

    @Test
    public void everyEventLoggedWhileSynchronizedCarriesTheDynamicScreens() throws Exception {
        open(MwmConstants.STORE);
        // Waits for a page-display event, so the screen's events have reached the collector before
        // they are read.
        event("ds3_pgl_page_displayed");

        List<String> carried = new ArrayList<>();
        for (JSONObject event : EventEndpoints.events()) {
            // optString gives "" for an event lacking dynamic_screens, which then fails the
            // equality below.
            if (event.optString("event_type").startsWith("ds3_")) carried.add(event.optString("dynamic_screens"));
        }
        assertFalse(carried.isEmpty());
        for (String value : carried) assertEquals("{\"version\":3}", value);
        // application_start is expected without the field, unlike the ds3_ events checked above.
        assertFalse(event("application_start").has("dynamic_screens"));
    }
}

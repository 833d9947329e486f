/*
 * Calls the native modules by name through AppProcess.call, as the JavaScript side would, and
 * checks both the answers and what follows. That means screens opened, events emitted back to
 * JavaScript, events at the EventEndpoints collector and stored preferences. Tests first wait with
 * runUntil for the SDK or the ads kit where a call needs them, and each runs in a new sandbox.
 */
package com.bravalix.instagramfeedpreview;

import static com.bravalix.instagramfeedpreview.AppProcess.call;
import static com.bravalix.instagramfeedpreview.AppProcess.emitted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.EventEndpoints;
import com.android.billingclient.api.PlayStoreStandIn;
import com.applovin.mediation.ads.FullscreenAdActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralvalor.sdk.adskit.AdsKit;
import com.ralvalor.sdk.publishing.InitializationStatus;
import com.ralvalor.sdk.publishing.Mwm;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import zalleto.PublishingContainer;

/** The JavaScript side's calls of MWMModule and MWMModule_BerthX, through the React Native host. */
@RunWith(AppProcessRunner.class)
@Config(application = MainApplication.class)
public class MwmModuleTest {

    @Test
    public void presentDynamicScreenShowsTheStorePlacement() throws Exception {
        AppProcess app = new AppProcess();
        assertTrue(app.runUntil(() -> Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED, 20_000));
        // The placement key comes from the module's own constants rather than being written into
        // the test.
        Object store = ((Map<?, ?>) call("MWMModule", "getConstants")).get("DYNAMIC_SCREEN_STORE_PLACEMENT");
        call("MWMModule", "presentDynamicScreen", store);
        // The store's screen is recognised by a title it shows within 5 s; its intent must carry
        // the same key.
        assertTrue(app.runUntil(() -> AppProcess.shows(app.top(), "Feed Preview Premium"), 5_000));
        assertEquals(store, app.top().getIntent().getStringExtra("ds_placement_key"));
    }

    @Test
    public void presentInterstitialShowsOneAndItsDismissalLoadsTheNext() throws Exception {
        AppProcess app = new AppProcess();
        // MainActivity loads one once the SDK is initialized
        assertTrue(app.runUntil(() -> AdsKit.isInterstitialLoaded(app.top(), "max_mediation"), 20_000));
        call("MWMModule", "presentInterstitial");
        assertTrue(app.runUntil(() -> app.top() instanceof FullscreenAdActivity, 5_000));
        // Back dismisses the ad, which must emit a dismissal event and then load the next
        // interstitial.
        app.top().onBackPressed();
        assertTrue(app.runUntil(() -> !emitted("onInterstitialDismissedStatusChanged").isEmpty(), 5_000));
        assertEquals(Map.of("onInterstitialDismissed", true), emitted("onInterstitialDismissedStatusChanged").get(0));
        assertTrue(app.runUntil(() -> AdsKit.isInterstitialLoaded(app.top(), "max_mediation"), 5_000));
    }

    @Test
    public void getUserIdIsTheInstallationIdKeptForTheNextStart() throws Exception {
        // Called without waiting for initialisation; two calls must give the same id.
        new AppProcess();
        String userId = (String) call("MWMModule_BerthX", "getUserId");
        assertEquals(userId, call("MWMModule_BerthX", "getUserId"));
        assertEquals(userId, FirebaseCrashlytics.getInstance().getUserId());
        // what the next start reads
        assertEquals(userId, AppProcess.app().getSharedPreferences("installation", 0).getString("installation_id", null));
    }

    @Test
    public void sendActivityReportSendsTheEventToTheCollector() throws Exception {
        AppProcess app = new AppProcess();
        call("MWMModule", "sendActivityReport", "settings", "share");
        // report is polled from a lambda that can't throw JSONException, which is why report turns
        // it into an AssertionError.
        assertTrue(app.runUntil(() -> report() != null, 10_000));
        assertEquals("settings share", report().getString("activity_report_kind") + " " + report().getString("activity_report_content"));
    }

    /**
     * Parses the value of the first activity_report event, or gives null when none has arrived
     * yet.
     */
    private static JSONObject report() {
        for (JSONObject event : EventEndpoints.events()) {
            if (event.optString("event_type").equals("activity_report")) {
                try {
                    return new JSONObject(event.optString("value"));
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }

    @Test
    public void aPurchaseUnlocksPremium() throws Exception {
        AppProcess app = new AppProcess();
        assertTrue(app.runUntil(() -> Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED, 20_000));
        // Before any purchase the module answers [[false]].
        assertEquals(List.of(List.of(false)), call("MWMModule", "isAnyPremiumFeatureUnlocked"));

        // as the store's buy button does, paid
        PlayStoreStandIn.payNextPurchaseFlow();
        // Buys through the billing manager directly, with the top activity for the purchase flow,
        // after the payment was queued above.
        PublishingContainer.Companion.getBilling().getBillingManager().purchaseProduct(app.top(), "premium_monthly");
        assertTrue(app.runUntil(() -> !emitted("onAnyPremiumFeatureStatusChanged").isEmpty(), 20_000));
        // The first change emitted must be the unlock.
        assertEquals(Map.of("isAnyPremiumFeatureUnlocked", true), emitted("onAnyPremiumFeatureStatusChanged").get(0));
        assertEquals(List.of(List.of(true)), call("MWMModule", "isAnyPremiumFeatureUnlocked"));
        // After the purchase restorePurchases answers [[false, true]].
        assertEquals(List.of(List.of(false, true)), call("MWMModule", "restorePurchases"));
    }
}

/*
 * Runs the ad kit through its static AdsKit API on Robolectric's main thread, whose clock the
 * tests advance with idle, so ad latency, banner refresh, interstitial spacing and rewarded-video
 * timeouts play out deterministically. Listener callbacks are collected in the statuses and events
 * lists and compared with expected sequences. Robolectric only records activity starts, so
 * openStarted builds the activity the kit launched, and consent dialogs, loading screens and
 * full-screen ads are driven by hand. Tests that check what reaches the back end start
 * StandInBackend and then poll in real time for batches posted from the senders' own threads.
 */
package com.ralvalor.sdk.adskit;

import static com.ralvalor.sdk.adskit.AdsKits.AD_LATENCY_MS;
import static com.ralvalor.sdk.adskit.AdsKits.BANNER_REFRESH_MS;
import static com.ralvalor.sdk.adskit.AdsKits.PLACEMENT;
import static com.ralvalor.sdk.adskit.AdsKits.idle;
import static com.ralvalor.sdk.adskit.AdsKits.init;
import static com.ralvalor.sdk.adskit.AdsKits.openStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.applovin.mediation.ads.FullscreenAdActivity;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.ralvalor.sdk.adskit.AdsKit.InitializationStatus;
import com.ralvalor.sdk.adskit.banner.BannerContainer;
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData;
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax;
import com.ralvalor.sdk.adskit.internal.rewardedvideo.LoadingRewardedVideoActivity;
import com.ralvalor.sdk.appkits_helper_adskit.AdsHelper;
import com.ralvalor.sdk.basekit.BaseConfig;
import com.ralvalor.sdk.eventkit.EventConfig;
import com.ralvalor.sdk.eventkit.EventModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.AdsEndpoints;
import backend.EventEndpoints;
import backend.StandInBackend;
import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Under the US English default the kit initializes without consent; the GDPR test switches to
 * fr-rFR and waits for the app instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class AdsKitTest {

    /**
     * Records each status seen by the listener that initAndWatchStatus adds, in order.
     */
    private final List<InitializationStatus> statuses = new ArrayList<>();
    /**
     * Holds integer event statuses from whichever ad-type listener a test adds.
     */
    private final List<Integer> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Clears the kit's static instances, so this test's init builds them anew.
        AdsKits.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private BaseConfig initAndWatchStatus(int rewardedVideoTimeoutMs) {
        // Every test that uses this helper gets a 30 s minimum delay between interstitials.
        BaseConfig baseConfig = init(30_000, rewardedVideoTimeoutMs);
        // The listener is added after init but before the looper runs, so it sees the status
        // changes posted to the main thread.
        AdsKit.addInitialisationListener(() -> statuses.add(AdsKit.getInitializationStatus()));
        // Zero millis runs only the tasks already due, which finishes initialization without
        // moving the clock.
        idle(0);
        return baseConfig;
    }

    /** Waits (10 s at most) for a back-end stand-in to have received what it looks for. */
    private static <T> T await(Callable<T> received) throws Exception {
        // Tries once at once and then every 20 ms until 10 s pass. On timeout it returns null, and
        // the caller's next dereference fails the test.
        T found = received.call();
        for (long end = System.currentTimeMillis() + 10_000; found == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            found = received.call();
        }
        return found;
    }

    @Test
    public void initialisesAtOnceWhereNoConsentIsAsked() {
        initAndWatchStatus(10_000);
        // With no consent step, the listener hears exactly two changes: mediation starting, then
        // initialization done.
        assertEquals(Arrays.asList(InitializationStatus.INITIALIZING_MEDIATION_4, InitializationStatus.INITIALIZED_5), statuses);
    }

    @Test
    public void anInitialisationListenerMayRemoveItselfWhileTheOthersAreNotified() {
        init(30_000, 10_000);
        // This listener removes itself while it is being notified, and the one added after it must
        // still get both updates, so removal during dispatch must not disturb the other listeners.
        AdsKit.addInitialisationListener(new AdsKit.InitialisationListener() {
            @Override
            public void onChanged() {
                AdsKit.removeInitialisationListener(this);
            }
        });
        AdsKit.addInitialisationListener(() -> statuses.add(AdsKit.getInitializationStatus()));
        idle(0);
        assertEquals(Arrays.asList(InitializationStatus.INITIALIZING_MEDIATION_4, InitializationStatus.INITIALIZED_5), statuses);
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void waitsForTheAppToAskGdprConsentThenKeepsTheAnswer() throws ReflectiveOperationException {
        // In the French locale initialization stops at the waiting status after a single
        // notification.
        initAndWatchStatus(10_000);
        assertEquals(Arrays.asList(InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2), statuses);
        List<Integer> consentEvents = new ArrayList<>();
        AdsKit.addUserConsentListener(event -> consentEvents.add(event.getEventType()));

        // AdsManagerImpl.load(activity), in the waiting status
        assertTrue(AdsKit.showConsentActivity(activity));
        assertEquals(Arrays.asList(1), consentEvents);
        assertEquals(InitializationStatus.INITIALIZING_GDPR_DISPLAYING_3, AdsKit.getInitializationStatus());
        // Accepting in the dialog grants consent, idle(0) lets initialization finish, and the
        // answer is recorded in the privacy settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(InitializationStatus.INITIALIZED_5, AdsKit.getInitializationStatus());
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));

        // the next start finds the answer and asks no more
        AdsKits.reset();
        // Only the kit's statics are cleared and the stored answer survives, so the next
        // initialization completes without waiting and the consent screen is declined.
        statuses.clear();
        initAndWatchStatus(10_000);
        assertEquals(InitializationStatus.INITIALIZED_5, AdsKit.getInitializationStatus());
        assertFalse(AdsKit.showConsentActivity(activity));
    }

    @Test
    public void interstitialIsShownDismissedAndTheNextOneLoaded() {
        initAndWatchStatus(10_000);
        AdsKit.addInterstitialListener(event -> events.add(event.getStatus()));

        // After AD_LATENCY_MS of looper time the requested interstitial has loaded.
        assertTrue(AdsKit.loadInterstitial(activity, PLACEMENT));
        idle(AD_LATENCY_MS);
        assertTrue(AdsKit.isInterstitialLoaded(activity, PLACEMENT));
        assertTrue(AdsKit.showInterstitial(activity, PLACEMENT));
        // Showing only records the start of the full-screen activity. Building it displays the ad,
        // the back press dismisses it, and the dismissal starts loading the next interstitial.
        openStarted(FullscreenAdActivity.class).onBackPressed();
        assertEquals(Arrays.asList(2000, 2001, 1001, 1002, 2000), events);

        idle(AD_LATENCY_MS);
        assertTrue(AdsKit.isInterstitialLoaded(activity, PLACEMENT));
        // within the configured 30 s of the last one: skipped
        assertFalse(AdsKit.showInterstitial(activity, PLACEMENT));
        // The skipped show still reports a status, recorded as the sixth event.
        assertEquals(1000, (int) events.get(5));
        // The first show happened at about 2 s and the skipped one at about 4 s, so 30 s more puts
        // the clock past the minimum delay.
        idle(30_000);
        assertTrue(AdsKit.showInterstitial(activity, PLACEMENT));
    }

    @Test
    public void rewardedVideoIsLoadedShownAndRewardedThroughTheLoadingScreen() {
        initAndWatchStatus(10_000);
        AdsKit.addRewardedVideoListener(event -> events.add(event.getStatus()));

        // No ad is loaded yet, so the kit starts its loading screen instead of an ad.
        AdsKit.showRewardedVideo(PLACEMENT);
        LoadingRewardedVideoActivity loading = openStarted(LoadingRewardedVideoActivity.class);
        // Once the ad loads, the loading screen finishes and the full-screen ad activity is
        // started in its place.
        idle(AD_LATENCY_MS);
        assertTrue(loading.isFinishing());
        openStarted(FullscreenAdActivity.class).onBackPressed();
        // requested, loaded, try to display, started, shown, completed
        assertEquals(Arrays.asList(2000, 2001, 2004, 2003, 1000, 1002), events);
    }

    @Test
    public void rewardedVideoTimeoutIsReportedWhenNoAdArrivesInTime() {
        // A 1 s timeout is shorter than the 2 s AD_LATENCY_MS, so idle(1_000) reaches the timeout
        // before any ad can load.
        initAndWatchStatus(1_000);
        AdsKit.addRewardedVideoListener(event -> events.add(event.getStatus()));

        AdsKit.showRewardedVideo(PLACEMENT);
        LoadingRewardedVideoActivity loading = openStarted(LoadingRewardedVideoActivity.class);
        idle(1_000);
        assertTrue(loading.isFinishing());
        // The user sees the error toast, only two statuses are reported, and no ad is shown.
        assertEquals(loading.getString(R.string.mwm_adskit_rewarded_video_error), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(2000, 1001), events);
    }

    @Test
    public void rewardedVideoLoadFailureClosesTheLoadingScreenWithTheError() {
        // an empty ad unit id: the stand-in has no fill for it
        init(30_000, 10_000, "");
        // No status listener is added here, so idle(0) only completes initialization.
        idle(0);
        AdsKit.addRewardedVideoListener(event -> events.add(event.getStatus()));

        AdsKit.showRewardedVideo(PLACEMENT);
        LoadingRewardedVideoActivity loading = openStarted(LoadingRewardedVideoActivity.class);
        idle(AD_LATENCY_MS);
        assertTrue(loading.isFinishing());
        assertEquals(loading.getString(R.string.mwm_adskit_rewarded_video_error), ShadowToast.getTextOfLatestToast());
        // Load failure and timeout differ only in the second status reported.
        assertEquals(Arrays.asList(2000, 2002), events);
    }

    @Test
    public void bannerShowsAtTheConfiguredGravityRefreshesAndHides() {
        initAndWatchStatus(10_000);
        List<ILRDEventImpressionData> impressions = new ArrayList<>();
        AdsKit.addILRDListener(impressions::add);
        // The vertical gravity comes from the XML attribute, as it would when declared in a
        // layout.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ads_kit_banner_gravity_vertical, "top").build();
        BannerContainer container = new BannerContainer(activity, attrs);
        activity.setContentView(container);

        // as AdBannerView does
        container.setMetaPlacement(PLACEMENT);
        container.showBanner();
        // The container's first child is the MaxAdView, and TOP combined with horizontal centering
        // shows the attribute was applied.
        MaxAdView banner = (MaxAdView) container.getChildAt(0);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, banner.getGravity());
        // After AD_LATENCY_MS the first ad is attached and one impression is reported.
        idle(AD_LATENCY_MS);
        assertEquals(1, banner.getChildCount());
        assertEquals(1, impressions.size());
        // One refresh interval plus the load latency, 12 s in all, yields exactly one more
        // impression.
        idle(BANNER_REFRESH_MS + AD_LATENCY_MS);
        assertEquals(2, impressions.size());

        // Hiding makes the view invisible and stops refreshing, so 24 s, two full refresh cycles,
        // add no impression.
        container.hideBanner();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        idle(2 * (BANNER_REFRESH_MS + AD_LATENCY_MS));
        assertEquals(2, impressions.size());
    }

    @Test
    public void impressionRevenueReachesTheIlrdListenersAndIsLogged() throws Exception {
        // The event batches are emptied, so the search below sees only this test's events.
        StandInBackend.start();
        EventEndpoints.BATCHES.clear();
        BaseConfig baseConfig = initAndWatchStatus(10_000);
        List<ILRDEventImpressionData> impressions = new ArrayList<>();
        AdsKit.addILRDListener(impressions::add);
        // the event kit as zalleto builds it, and AdsManagerImpl.attachEventManager's helper
        EventModule eventModule = new EventModule(new EventConfig.Builder().build(baseConfig));
        // Built from the same BaseConfig, the event logger posts to EventEndpoints, and attaching
        // the ads listeners is what carries impression data into it.
        AdsHelper.attachAdsListeners(activity, eventModule.getEventLogger());

        AdsKit.loadInterstitial(activity, PLACEMENT);
        idle(AD_LATENCY_MS);
        AdsKit.showInterstitial(activity, PLACEMENT);
        // The impression is reported when the full-screen activity opens, not when show is called.
        assertEquals(0, impressions.size());
        openStarted(FullscreenAdActivity.class);
        assertEquals(1, impressions.size());
        ILRDEventImpressionDataMediationMax impression = (ILRDEventImpressionDataMediationMax) impressions.get(0);
        assertEquals(ILRDEventImpressionData.AdType.INTERSTITIAL, impression.getAdType());
        // This ad reports exact precision and zero revenue, and the logged copy below must match.
        assertEquals("exact", impression.getRevenuePrecision());
        assertEquals(0.0, impression.getRevenue(), 0.0);

        // the event kit sends its batch 1.5 s after the first event
        idle(1_500);
        // The logged event's value is itself a JSON string, so it is parsed again to reach its
        // fields.
        JSONObject logged = await(() -> {
            for (JSONObject event : EventEndpoints.events()) {
                if (event.getString("event_type").equals("adilrd_impression_data_v2")) {
                    return new JSONObject(event.getString("value"));
                }
            }
            return null;
        });
        assertEquals("max", logged.getString("med_id"));
        JSONObject content = logged.getJSONObject("max_content");
        // Three fields are joined into one string so a single assertion reports them all.
        assertEquals("INTERSTITIAL exact 0.0", content.getString("type") + " " + content.getString("revenue_precision") + " " + content.getDouble("revenue"));
    }

    @Test
    public void adEventsAreBatchedAndPostedToTheTrackingEndpoint() throws Exception {
        StandInBackend.start();
        // Earlier batches are cleared, so index 0 is this test's batch.
        AdsEndpoints.BATCHES.clear();
        initAndWatchStatus(10_000);

        AdsKit.loadInterstitial(activity, PLACEMENT);
        idle(AD_LATENCY_MS);
        AdsKit.showInterstitial(activity, PLACEMENT);
        openStarted(FullscreenAdActivity.class);
        // the sender waits 1.5 s after the last event, then posts from its own thread
        idle(1_500);
        // Real-time polling is needed because the post happens off the main thread; a null after
        // 10 s fails on the next line.
        Map<String, String> batch = await(() -> AdsEndpoints.BATCHES.isEmpty() ? null : AdsEndpoints.BATCHES.get(0));
        // App id and token come from the BaseConfig built in AdsKits.init.
        assertEquals("mediation.tracking.example app-id android app-token",
                batch.get("host") + " " + batch.get("appId") + " " + batch.get("deviceType") + " " + batch.get("appToken"));
        JSONArray posted = new JSONArray(batch.get("events"));
        // Load, impression and paid events all arrive in one batch, in that order.
        assertEquals(3, posted.length());
        JSONObject loaded = posted.getJSONObject(0);
        assertEquals("admediation_loaded interstitial interstitial-unit app-id", loaded.getString("event_type") + " "
                + loaded.getString("ad_type") + " " + loaded.getString("ad_unit_id") + " " + loaded.getString("app_key"));
        assertEquals(1, loaded.getJSONArray("network_responses").getJSONObject(0).getInt("ad_load_state"));
        assertEquals("admediation_impression", posted.getJSONObject(1).getString("event_type"));
        assertEquals("admediation_paid", posted.getJSONObject(2).getString("event_type"));
    }
}

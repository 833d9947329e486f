/*
 * Starts the app in a fresh sandbox per test and checks what start-up does. That is the SDK
 * reaching INITIALIZED, the application_start event at the collector, the crash-report user id and
 * a loaded interstitial. For a French device it is the consent dialog that holds the ads kit until
 * answered.
 */
package com.bravalix.instagramfeedpreview;

import static com.bravalix.instagramfeedpreview.AppProcess.emitted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import backend.EventEndpoints;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralvalor.sdk.adskit.AdsKit;
import com.ralvalor.sdk.publishing.InitializationStatus;
import com.ralvalor.sdk.publishing.Mwm;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** MainActivity launched over MainApplication, each test in a new process of the app. */
@RunWith(AppProcessRunner.class)
@Config(application = MainApplication.class)
public class MainActivityTest {

    @Test
    public void theAppStartsTheSdkWhichReachesInitialized() {
        AppProcess app = new AppProcess();
        // The INITIALIZED event must be emitted within 20 s; getInitializationStatus must agree
        // afterwards.
        assertTrue(app.runUntil(() -> emitted("onInitializationStatusChanged").contains(Map.of("onInitializationStatusChanged", "INITIALIZED")), 20_000));
        assertEquals(InitializationStatus.INITIALIZED, Mwm.getInitializationStatus());
        assertTrue(app.runUntil(() -> EventEndpoints.events().toString().contains("\"event_type\":\"application_start\""), 10_000));
        // MainActivity's part: the installation id for crash reports, an interstitial loaded once initialized
        assertEquals(Mwm.getInstallationId(), FirebaseCrashlytics.getInstance().getUserId());
        assertTrue(app.runUntil(() -> AdsKit.isInterstitialLoaded(app.main(), "max_mediation"), 5_000));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void asksForGdprConsentOnceItCanBeAsked() {
        AppProcess app = new AppProcess();
        // fr-rFR puts the device in France instead of the runner's default US; the kit must reach
        // its consent-display state within 10 s.
        assertTrue(app.runUntil(() -> AdsKit.getInitializationStatus() == AdsKit.InitializationStatus.INITIALIZING_GDPR_DISPLAYING_3, 10_000));
        // Presses the consent dialog's positive button, which must let the kit finish initialising
        // and record the user's consent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.runUntil(() -> AdsKit.getInitializationStatus() == AdsKit.InitializationStatus.INITIALIZED_5, 10_000));
        assertTrue(AppLovinPrivacySettings.hasUserConsent(app.main()));
    }
}

package com.bravalix.instagramfeedpreview;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.ralvalor.sdk.adskit.AdsKit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** MainActivity launched over MainApplication, each test in a new process of the app. */
@RunWith(AppProcessRunner.class)
@Config(application = MainApplication.class)
public class MainActivityTest {

    @Test
    @Config(qualifiers = "fr-rFR")
    public void asksForGdprConsentOnceItCanBeAsked() {
        AppProcess app = new AppProcess();
        assertTrue(app.runUntil(() -> AdsKit.getInitializationStatus() == AdsKit.InitializationStatus.INITIALIZING_GDPR_DISPLAYING_3, 10_000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.runUntil(() -> AdsKit.getInitializationStatus() == AdsKit.InitializationStatus.INITIALIZED_5, 10_000));
        assertTrue(AppLovinPrivacySettings.hasUserConsent(app.main()));
    }
}

package com.bravalix.instagramfeedpreview;

import android.os.Bundle;
import android.util.Log;

import com.facebook.react.ReactActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralvalor.sdk.publishing.InitializationStatus;
import com.ralvalor.sdk.publishing.Listener;
import com.ralvalor.sdk.publishing.Mwm;

/**
 * Registers the MWM listener for the lifetime of this activity, so GDPR prompts and interstitial
 * preloading follow SDK callbacks.
 */
public class MainActivity extends ReactActivity {
    private final Listener mwmListener = createMwmListener();

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "FeedPreview";
    }

    @Override
    protected void onCreate(Bundle unusedBundle) {
        // Passes null instead of the saved state, so nothing is restored on recreation and React
        // Native starts fresh.
        super.onCreate(null);
        // The listener is added before the first consent check, so a readiness callback arriving
        // afterwards still re-runs the flow.
        Mwm.addListener(mwmListener);
        Log.d("TAG","Mwm.installationId is " + Mwm.getInstallationId());
        FirebaseCrashlytics.getInstance().setUserId(Mwm.getInstallationId());
        // Checks once at startup; the listener repeats the check when onboarding completes or
        // consent becomes askable.
        updateMwmFlow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal is paired with the add in onCreate so a destroyed activity is not kept as a
        // listener or used to show consent.
        Mwm.removeListener(mwmListener);
    }

    /**
     * Ask for GDPR consent if needed.
     */
    private void updateMwmFlow() {
        if (Mwm.isGdprConsentReadyToBeAsked()) {
            Mwm.askForGdprConsent(this);
        }
    }

    /**
     * Creates a MWM listener that re-checks the GDPR flow and preloads an interstitial once initialized.
     */
    private Listener createMwmListener() {
        return new Listener() {
            @Override
            public void onOnboardingCompleted() {
                super.onOnboardingCompleted();
                updateMwmFlow();
            }

            @Override
            public void onGdprConsentReadyTobeAsked() {
                super.onGdprConsentReadyTobeAsked();
                updateMwmFlow();
            }

            @Override
            public void onInitializationStatusChanged() {
                super.onInitializationStatusChanged();
                // Only loads an interstitial once the SDK reports INITIALIZED; other status
                // changes are ignored.
                if (Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED) {
                    Mwm.loadAdInterstitial(MainActivity.this);
                }
            }
        };
    }
}

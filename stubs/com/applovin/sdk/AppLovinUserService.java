// Stand-in for the AppLovin MAX SDK's user service (com.applovin.sdk.AppLovinUserService): its GDPR
// consent dialog is a plain two-button dialog; the answer goes to AppLovinPrivacySettings.
package com.applovin.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public final class AppLovinUserService {

    public interface OnConsentDialogDismissListener {
        void onDismiss();
    }

    private final Context context;

    AppLovinUserService(Context context) {
        this.context = context;
    }

    public void preloadConsentDialog() {
        // The dialog is built from local text only: there is nothing to fetch ahead of time.
    }

    public void showConsentDialog(Activity activity, final OnConsentDialogDismissListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("This app and its advertising partners use data from this device to show you personalised ads. Do you agree?")
                .setCancelable(false)
                .setPositiveButton("Agree", (dialog, which) -> AppLovinPrivacySettings.storeUserConsent(true, context))
                .setNegativeButton("Decline", (dialog, which) -> AppLovinPrivacySettings.storeUserConsent(false, context))
                .setOnDismissListener(dialog -> listener.onDismiss())
                .show();
    }
}

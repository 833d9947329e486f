// Stand-in for the AppLovin MAX SDK's privacy settings (com.applovin.sdk.AppLovinPrivacySettings):
// the user's GDPR answer, kept in the SDK's own preferences file.
package com.applovin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppLovinPrivacySettings {

    private static final String PREFERENCES = "applovin_privacy_settings";
    private static final String KEY_HAS_USER_CONSENT = "has_user_consent";

    private AppLovinPrivacySettings() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean hasUserConsent(Context context) {
        return preferences(context).getBoolean(KEY_HAS_USER_CONSENT, false);
    }

    /**
     * Package-private here; in the SDK apps set consent through the public
     * setHasUserConsent(boolean, Context).
     */
    static void storeUserConsent(boolean hasUserConsent, Context context) {
        preferences(context).edit().putBoolean(KEY_HAS_USER_CONSENT, hasUserConsent).apply();
    }
}

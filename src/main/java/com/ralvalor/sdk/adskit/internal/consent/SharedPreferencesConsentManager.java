/*
 * Persists the user's consent choice in a private SharedPreferences file and caches it in memory
 * for getStatus. Each save is also forwarded to the ads SDK consent wrapper. The cached flag is
 * read once at construction and afterwards changes only through saveStatus. Listeners live in a
 * duplicate-free list and are notified over a snapshot of it.
 */
package com.ralvalor.sdk.adskit.internal.consent;

import static com.ralvalor.sdk.adskit.internal.precondition.Precondition.checkNotNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.consent.UserConsentEvent;
import com.ralvalor.sdk.adskit.consent.UserConsentListener;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class SharedPreferencesConsentManager implements ConsentManager {

    private final SharedPreferences preferences;
    private final List<UserConsentListener> listeners;
    private final AdsKitWrapper.ConsentWrapper consentWrapper;

    private boolean userAgreed;

    /**
     * Package-private, so instances come from ConsentModule.init.
     */
    SharedPreferencesConsentManager(Context context, AdsKitWrapper.ConsentWrapper consentWrapper) {
        checkNotNull(context);
        checkNotNull(consentWrapper);
        this.consentWrapper = consentWrapper;
        this.listeners = new ArrayList<>();
        this.preferences = context.getSharedPreferences(PreferencesKey.SHARED_PREFS_ROOT, Context.MODE_PRIVATE);
        userAgreed = readUserAgreed();

    }

    private boolean readUserAgreed() {
        // Defaults to false when the key was never written, so a fresh install counts as not
        // agreed.
        return preferences.getBoolean(PreferencesKey.IS_USER_AGREED, false);
    }

    @Override
    public void saveStatus(boolean userAgreed) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PreferencesKey.IS_USER_AGREED, userAgreed);
        // apply writes in the background, while the field set below is what getStatus reads right
        // away.
        editor.apply();

        // The wrapper is called on every save, even when the value has not changed.
        if (userAgreed) {
            consentWrapper.grandConsent();
        } else {
            consentWrapper.revokeConsent();
        }

        this.userAgreed = userAgreed;
    }

    @Override
    public boolean getStatus() {
        return userAgreed;
    }

    @Override
    public void notifyUserConsentListeners(UserConsentEvent event) {
        // The loop walks a copy of the list, so listeners added or removed during notification
        // take effect from the next event.
        for (UserConsentListener listener : new ArrayList<>(listeners)) {
            listener.onUserConsentEventReceived(event);
        }
    }

    @Override
    public void addUserConsentListener(UserConsentListener listener) {
        checkNotNull(listener);
        // contains compares with equals, so a listener already present is not added twice and gets
        // one call per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeUserConsentListener(UserConsentListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        listeners.remove(listener);
    }

    @SuppressWarnings("WeakerAccess")
    protected static class PreferencesKey {
        private static final String SHARED_PREFS_ROOT = "mwm_adskit_sdk_consent";
        private static final String IS_USER_AGREED = "is_user_agree";
    }
}

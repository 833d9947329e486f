/*
 * Persists one Authentication as JSON under the authentication key in SharedPreferences, keeping
 * an in-memory copy that starts signed out. The stored value is read lazily on the first get or
 * set and never again, so later outside edits to the preferences go unseen. Each set replaces the
 * cached value and writes it back asynchronously with apply.
 */
package wellatro;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.appkits.authentication.Authentication;
import com.ralvalor.sdk.appkits.authentication.AuthenticationStorage;

import org.json.JSONException;
import org.json.JSONObject;

public final class SharedPreferencesAuthenticationStorage implements AuthenticationStorage {

    public static final String AUTHENTICATION_TAG = "AuthenticationStorage";

    @NonNull
    private final SharedPreferences preferences;
    @NonNull
    private Authentication authentication;
    /**
     * Set after the first read attempt whether or not a value was found or parsed, so a bad stored
     * string is not reread.
     */
    private boolean loaded;

    public SharedPreferencesAuthenticationStorage(@NonNull SharedPreferences preferences) {
        this.authentication = Authentication.createSignedOut();
        this.loaded = false;
        ObjectChecks.checkNotNull(preferences);
        this.preferences = preferences;
    }

    @NonNull
    @Override
    public Authentication get() {
        loadFromPreferences();
        return authentication;
    }

    @Override
    public void set(@NonNull Authentication authentication) {
        // Loading before overwriting marks the store as read, so a later get cannot replace this
        // value with the older stored one.
        loadFromPreferences();
        this.authentication = authentication;
        saveToPreferences();
    }

    private void loadFromPreferences() {
        if (loaded) {
            return;
        }
        String authenticationJson = preferences.getString("authentication", null);
        // A missing key or unparseable JSON leaves the signed-out default in place.
        if (authenticationJson != null) {
            try {
                JSONObject jsonObject = new JSONObject(authenticationJson);
                authentication = Authentication.fromJson(jsonObject);
            } catch (JSONException ignore) {
            }
        }
        loaded = true;
    }

    private void saveToPreferences() {
        JSONObject jsonObject;
        try {
            // If serialization fails, nothing is written, yet the in-memory value has already
            // changed and get returns it.
            jsonObject = Authentication.toJson(authentication);
        } catch (JSONException ignore) {
            return;
        }
        preferences.edit().putString("authentication", jsonObject.toString()).apply();
    }
}

package rendaria;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each call creates a new manager with its own cache and listener set over the same preferences
 * file.
 */
public final class InputManagerFactory {

    private SharedPreferences getPreferences() {
        // Requires the application context to be available from DynamicScreenGraphInternal before the first
        // call.
        Context context = DynamicScreenGraphInternal.getContext();
        return context.getSharedPreferences(SharedPreferencesInputManager.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public InputInternalManager createInputManager() {
        return new SharedPreferencesInputManager(getPreferences());
    }
}

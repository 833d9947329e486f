/*
 * Stores a one-way completion flag: it reads false until markOnBoardingComplete runs, and no
 * method sets it back.
 */
package rendaria;

import android.content.SharedPreferences;

/**
 * Keeps the onboarding completion flag in shared preferences, so it outlives the process.
 */
public final class OnBoardingPersister implements OnBoardingState {
    /**
     * Public so that the factory opens the same preferences file.
     */
    public static final String PREFS_NAME = "dynamic_screen_on_boarding_manager";
    private static final String KEY_ON_BOARDING_COMPLETE = "on_boarding_complete";

    private final SharedPreferences preferences;

    public OnBoardingPersister(SharedPreferences preferences) {
        Preconditions.checkNotNull(preferences);
        this.preferences = preferences;
    }

    @Override
    public boolean isOnBoardingComplete() {
        return preferences.getBoolean(KEY_ON_BOARDING_COMPLETE, false);
    }

    @Override
    public void markOnBoardingComplete() {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after it already sees true.
        preferences.edit().putBoolean(KEY_ON_BOARDING_COMPLETE, true).apply();
    }
}

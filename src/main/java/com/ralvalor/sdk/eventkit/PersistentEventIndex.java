package com.ralvalor.sdk.eventkit;

import android.content.SharedPreferences;

import com.ralvalor.sdk.basekit.Precondition;

/**
 * The persistent implementation of the event index.
 */
class PersistentEventIndex implements EventIndexSource {

    public final SharedPreferences preferences;
    public long counter;

    /**
     * Creates a new index from the last saved offset.
     *
     * @param preferences the shared preferences to use
     */
    public PersistentEventIndex(SharedPreferences preferences) {
        Precondition.checkNotNull(preferences);

        this.preferences = preferences;

        this.counter = preferences.getLong("", 0);
    }

    @Override
    public long getNextIndex() {
        long index = counter++;
        preferences.edit().putLong("", counter).apply();
        return index;
    }
}

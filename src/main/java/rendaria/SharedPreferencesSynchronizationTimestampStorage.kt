/*
 * Keeps the latest synchronization-trigger timestamp in SharedPreferences behind a lazily loaded
 * in-memory copy, where -1 means no value has been stored.
 */
package rendaria

import android.content.SharedPreferences

class SharedPreferencesSynchronizationTimestampStorage(
    private val sharedPreferences: SharedPreferences
) : ElapsedTimeTracker {
    companion object {
        const val PREFERENCES_NAME = "dynamic_configuration_synchronization_storage"
        private const val KEY_LATEST_SYNC_TRIGGERED_TIMESTAMP = "key.key_latest_synchronization_triggered_timestamp"
    }

    /**
     * Set on the first read or write, so the preferences are read at most once per instance.
     */
    private var loaded: Boolean = false
    /**
     * Also serves as the default read back when the key is missing, so an empty store yields -1.
     */
    private var latestTimestamp: Long = -1L

    private fun ensureLoaded() {
        if (loaded) return
        else {
            loaded = true
            latestTimestamp =
                sharedPreferences.getLong(
                    KEY_LATEST_SYNC_TRIGGERED_TIMESTAMP,
                    latestTimestamp
                )
        }
    }

    /**
     * apply writes to disk asynchronously, but the in-memory preferences show the new value at
     * once.
     */
    private fun persistTimestamp() {
        sharedPreferences
            .edit()
            .putLong(KEY_LATEST_SYNC_TRIGGERED_TIMESTAMP, latestTimestamp)
            .apply()
    }

    override fun getElapsedTime(): Long = this.apply {
        ensureLoaded()
    }.latestTimestamp

    override fun setElapsedTime(elapsedTime: Long) {
        ensureLoaded()
        this.latestTimestamp = elapsedTime
        persistTimestamp()
    }

    /**
     * Skips loading, because the stored value is overwritten with -1 regardless.
     */
    override fun reset() {
        latestTimestamp = -1L
        persistTimestamp()
    }
}

/*
 * Opens the private SharedPreferences file named by the timestamp storage and wraps it in a
 * timestamp storage.
 */
package rendaria

import android.content.Context
import android.content.SharedPreferences

class SynchronizationStorageProvider(
    private val context: Context
) {
    private fun getPreferences(): SharedPreferences =
        context.getSharedPreferences(
            SharedPreferencesSynchronizationTimestampStorage.PREFERENCES_NAME,
            Context.MODE_PRIVATE
        )

    /**
     * Each call returns a new instance, each with its own in-memory copy of the same stored value.
     */
    fun createSynchronizationStorage(): ElapsedTimeTracker {
        val preferences = getPreferences()
        return SharedPreferencesSynchronizationTimestampStorage(preferences)
    }
}

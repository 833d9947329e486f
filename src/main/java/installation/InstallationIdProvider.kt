/*
 * Reads a random UUID from private preferences, creating and saving it on the first read.
 */
package installation

import android.app.Application
import android.content.Context
import java.util.UUID

/**
 * The installation id: made once, on the first read after the app is installed, and kept in the app's
 * preferences so that every later read, in this process or the next, gives the same id.
 */
@Deprecated("Read BaseConfig.installationId")
class InstallationIdProvider(private val app: Application) {

    fun getInstallationId(): String {
        val preferences = app.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        // Returns the saved id at once when there is one.
        preferences.getString(KEY_INSTALLATION_ID, null)?.let { return it }
        val id = UUID.randomUUID().toString()
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a read right after this returns the same id.
        preferences.edit().putString(KEY_INSTALLATION_ID, id).apply()
        return id
    }

    private companion object {
        /**
         * Changing either name would make existing installs miss their saved id and get a new one.
         */
        const val PREFERENCES_NAME = "installation"
        const val KEY_INSTALLATION_ID = "installation_id"
    }
}

/*
 * Fires an ACTION_VIEW intent for the parsed URL. When no app can handle it, startActivity throws
 * ActivityNotFoundException.
 */
package rendaria

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Opens a URL in the app the system chooses for it (a browser for web pages).
 */
object UrlOpener {
    @JvmStatic
    fun openUrl(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}

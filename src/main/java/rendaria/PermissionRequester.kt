/*
 * Requests Android runtime permissions for an activity and reports the outcome to a single
 * registered callback. requestPermissions asks only for the permissions that are not yet granted,
 * and answers at once when none remain. The activity must pass its onRequestPermissionsResult
 * calls here. There, the outcome is recomputed from the current grant state instead of from
 * grantResults.
 */
package rendaria

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionRequester : PermissionManager {
    /**
     * Only one callback is held; addCallback replaces it, and passing null clears it.
     */
    private var callback: PermissionManager.PermissionCallback? = null

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Results for other request codes belong to other requesters and are ignored.
        if (requestCode != REQUEST_CODE) {
            return
        }
        val triggeredCallback = callback ?: return
        // An empty permissions array, as when the system cancels the request, reports nothing.
        if (permissions.isEmpty()) {
            return
        }

        // Every permission is rechecked live, so allGranted is true only if each one is granted
        // now.
        val allGranted = permissions.all { hasPermission(activity, it) }
        val result = permissions.toList()
        triggeredCallback.onPermissionsResult(result, allGranted)
    }

    override fun requestPermissions(activity: Activity, permissionNames: List<String>) {
        val permissionsToRequest = permissionNames.filter { !hasPermission(activity, it) }
        if (permissionsToRequest.isEmpty()) {
            // Reports the full requested list, not the filtered one. With no callback set, nothing
            // is reported.
            callback?.onPermissionsResult(permissionNames, true)
            return
        }
        ActivityCompat.requestPermissions(
            activity,
            permissionsToRequest.toTypedArray(),
            REQUEST_CODE
        )
    }

    override fun addCallback(callback: PermissionManager.PermissionCallback?) {
        this.callback = callback
    }

    override fun hasPermission(context: Context, permissionName: String): Boolean =
        ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED

    companion object {
        private const val REQUEST_CODE = 4243
    }
}

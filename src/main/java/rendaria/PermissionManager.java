/*
 * Declares requesting permissions for an activity, receiving the system result, registering
 * callbacks, and checking a single permission. Callbacks receive the permission names and whether
 * all were granted.
 */
package rendaria;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public interface PermissionManager {
    void requestPermissions(Activity activity, List<String> permissionNames);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissionsNames, int[] results);

    void addCallback(PermissionCallback callback);

    boolean hasPermission(Context activity, String permission);

    interface PermissionCallback {
        void onPermissionsResult(List<String> permissionNames, boolean hasAllPermissions);
    }
}

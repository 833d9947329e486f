/*
 * Lifecycle callbacks a host forwards: start and stop, activity creation and pause, permission
 * results, window focus changes, and destroy.
 */
package rendaria;

import android.app.Activity;

public interface ActivityHooks {
    void onStart();

    void onActivityCreated(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(boolean hasFocus);

    void onStop();

    void onActivityPaused(Activity activity);

    void onDestroy();
}

/*
 * A minimal hook for activity creation and destruction, so managers do not depend on the full
 * Application lifecycle interface.
 */
package prirodor;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Lets a manager follow the creation and destruction of the app's activities.
 */
public interface ActivityCallbackRegistry {

    void register(@NonNull ActivityCallbacks activityCallbacks);

    interface ActivityCallbacks {

        void onActivityCreated(@NonNull Activity activity);

        void onActivityDestroyed(@NonNull Activity activity);
    }
}

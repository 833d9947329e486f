/*
 * Adapts Application's activity lifecycle callbacks to ActivityCallbackRegistry. Each register
 * call adds a new lifecycle callback to the application. That callback forwards only creation and
 * destruction to the given callbacks and ignores the other lifecycle events. Instances come only
 * from create, which rejects a null application.
 */
package prirodor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

/**
 * The application's activity callbacks, registered through the Application.
 */
public final class AppInfoProvider implements ActivityCallbackRegistry {

    @NonNull
    private final Application application;

    /**
     * Private so that the null check in create always runs first.
     */
    private AppInfoProvider(@NonNull Application application) {
        this.application = application;
    }

    @NonNull
    public static AppInfoProvider create(@NonNull Application application) {
        Precondition.checkNotNull(application);
        return new AppInfoProvider(application);
    }

    @Override
    public void register(@NonNull final ActivityCallbacks activityCallbacks) {
        Precondition.checkNotNull(activityCallbacks);
        // Each call registers another callback object, so callbacks registered twice hear every
        // event twice.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                // The saved state bundle is dropped; receivers get only the activity.
                activityCallbacks.onActivityCreated(activity);
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                activityCallbacks.onActivityDestroyed(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }
        });
    }
}

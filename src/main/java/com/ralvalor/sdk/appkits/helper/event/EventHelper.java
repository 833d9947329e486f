/*
 * Logs an application start each time the app returns to the foreground. A single lifecycle
 * callback object keeps a count of started activities and a background flag. Stopping the last
 * started activity sets the flag, and the next activity start clears it and logs. Only
 * onActivityStarted and onActivityStopped do any work; the other callbacks are empty.
 */
package com.ralvalor.sdk.appkits.helper.event;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ralvalor.sdk.basekit.BaseConfig;
import com.ralvalor.sdk.eventkit.EventLogger;

/**
 * Object used to listen to the activities of the application and to log an application start to the Event Logger
 * component each time the application comes back to the foreground.
 */
public class EventHelper {

    /**
     * Installs activity lifecycle callbacks on the application of the config. The start of the process itself is
     * logged by the caller ({@link EventLogger#logApplicationStart()}), so only the later returns to the foreground
     * are logged here.
     */
    public static void installActivityLifecycleCallbacks(final BaseConfig baseConfig, final EventLogger eventLogger) {
        baseConfig.getApp().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            // Counts activities between onStart and onStop; it reaches zero only when none is
            // visible.
            private int startedActivities = 0;
            // Starts false, so the first activity start after registration logs nothing here.
            private boolean inBackground = false;

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                // Example: A stops (count 0, flag set), and later B starts (count 1) and logs one
                // start. Moving from A straight to B starts B before A stops, so the count never
                // reaches zero and nothing is logged.
                if (inBackground) {
                    inBackground = false;
                    eventLogger.logApplicationStart();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                // An activity recreated for a configuration change does not leave the foreground.
                if (startedActivities == 0 && !activity.isChangingConfigurations()) {
                    inBackground = true;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}

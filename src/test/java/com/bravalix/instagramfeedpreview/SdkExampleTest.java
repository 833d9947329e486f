/*
 * Runs the SDK's example application and drives a dynamic-screen onboarding from its debug screen.
 * The test waits for Mwm to initialize, lets uptime pass the click throttle and starts the
 * ONBOARDING placement. It then clicks the page's complete button once that button is bound, and
 * checks that control returns to ExampleActivity with the onboarding marked complete.
 */
package com.bravalix.instagramfeedpreview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.bravalix.sdkexample.ExampleActivity;
import com.bravalix.sdkexample.ExampleApplication;
import com.bravalix.sdkexample.R;
import com.ralvalor.sdk.publishing.InitializationStatus;
import com.ralvalor.sdk.publishing.Mwm;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The SDK's example (examples/sdk) in its own process: what the app's calls don't reach. */
@RunWith(SdkExampleRun.Runner.class)
@Config(application = ExampleApplication.class)
public class SdkExampleTest {

    @Test
    public void theDebugScreenServesItsOnBoardingFromTheAppsLayoutsAndCompletesIt() {
        AppProcess app = new AppProcess(ExampleActivity.class);
        assertTrue(app.runUntil(() -> Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED, 30_000));
        assertFalse(Mwm.isOnBoardingCompleted());
        // the clock starts at 0 here: a click in the first 400 ms of uptime is throttled (ThrottledClickListener)
        app.run(1_000);

        Mwm.startDynamicScreen(app.top(), ExampleApplication.ONBOARDING);
        // the page shows the app's custom view, and its button once the page's actions are bound to it
        assertTrue(app.runUntil(() -> AppProcess.shows(app.top(), "Custom view of the app") && completeButton(app.top()) != null
                && completeButton(app.top()).hasOnClickListeners(), 10_000));
        completeButton(app.top()).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof ExampleActivity, 5_000));
        assertTrue(Mwm.isOnBoardingCompleted());
    }

    /**
     * Looks the button up in whichever activity is given, and returns null while that activity
     * holds no such view.
     */
    private static View completeButton(Activity activity) {
        return activity.findViewById(R.id.example_complete);
    }
}

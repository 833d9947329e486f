/*
 * Runs AppRun through JUnitCore, prints each failure's trace, and exits with status 0 on success
 * or 1 otherwise.
 */
package com.bravalix.instagramfeedpreview;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command's main: runs the app under Robolectric ({@link AppRun}), then ends the JVM. */
public final class StartApp {

    private StartApp() {
    }

    public static void main(String[] args) {
        // runClasses returns only after every test has run, so the exit below never cuts a test
        // short.
        Result result = JUnitCore.runClasses(AppRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILURE: " + failure.getTrace());
        }
        // Robolectric and the SDK leave non-daemon threads running
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

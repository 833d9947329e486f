/*
 * Drives the app inside a test. A stack of activity controllers stands in for the activity
 * manager. runUntil advances the main looper clock in 100 ms steps, drains every other looper, and
 * then opens started activities and closes finishing ones. Static helpers give tests access to
 * JavaScript bridge calls and emitted events. Tests read what the screen shows by walking the view
 * tree of the top dialog or activity.
 */
package com.bravalix.instagramfeedpreview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app in a process of its own under Robolectric (see AppProcessRunner), as the start command and the tests
 * run it: MainActivity launched over the application, the activities the app starts opened on top and
 * those that finish closed (an intent no activity of the app handles goes to another app: it is logged), while
 * the main thread's clock and the other loopers run.
 */
final class AppProcess {

    /**
     * The top of the stack is first and the launcher is last, so top() and main() read the two
     * ends.
     */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();

    AppProcess() {
        this(MainActivity.class);
    }

    /** An app of another launcher activity (the SDK's example, examples/sdk). */
    AppProcess(Class<? extends Activity> launcher) {
        // setup takes the activity through create, start and resume before it is pushed.
        activities.push(Robolectric.buildActivity(launcher).setup());
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    MainActivity main() {
        // Casts the bottom activity, so this fails with ClassCastException when the launcher is
        // not MainActivity.
        return (MainActivity) activities.getLast().get();
    }

    Activity top() {
        return activities.getFirst().get();
    }

    /** JavaScript's call of module.method(args) through the React Native host. */
    static Object call(String module, String method, Object... args) throws Exception {
        return ReactApplicationContext.start(app()).callMethod(module, method, args);
    }

    /** The payloads of the events the app's modules emitted to JavaScript under that name, in order. */
    static List<Object> emitted(String eventName) {
        List<Object> payloads = new ArrayList<>();
        // Entries are matched by key and kept in their recorded order.
        for (Map.Entry<String, Object> event : ReactContext.EMITTED) {
            if (event.getKey().equals(eventName)) payloads.add(event.getValue());
        }
        return payloads;
    }

    /** Whether the activity shows a text view with that text. */
    static boolean shows(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView()).stream().anyMatch(view -> text.contentEquals(view.getText()));
    }

    /** The dialog open above the activities, null if none. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog can still be the latest one, hence the isShowing check.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The text views shown in the window on top: an open dialog's, or else the top activity's. */
    List<TextView> texts() {
        return texts((dialog() != null ? dialog().getWindow() : top().getWindow()).getDecorView());
    }

    static List<TextView> texts(View root) {
        List<TextView> texts = new ArrayList<>();
        // Breadth-first walk. isShown is true only when the view and all its ancestors are
        // visible, so hidden subtrees add nothing even though they are still walked.
        Deque<View> views = new ArrayDeque<>(List.of(root));
        for (View view; (view = views.poll()) != null; ) {
            if (view instanceof TextView && view.isShown()) texts.add((TextView) view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return texts;
    }

    /** Runs the app for that long (main-thread clock; real time for the other threads). */
    void run(long millis) {
        runUntil(() -> false, millis);
    }

    /** Runs the app until the condition holds, at most for that long; answers whether it holds. */
    boolean runUntil(BooleanSupplier condition, long millis) {
        // Each pass advances the main clock by 100 ms. run(250) makes three passes, 300 ms of
        // main-thread time, because the loop tests run < millis before each step. The condition is
        // also tested before every pass, so a condition already true at entry returns at once.
        for (long run = 0; run < millis && !condition.getAsBoolean(); run += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // Background loopers run their pending work once per pass.
                if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
            }
            switchActivities();
            try {
                // A short real sleep gives threads outside the loopers time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // An interrupt ends the run with false, whatever the condition.
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** What the activity manager does: opens each activity started, closes each one finishing. */
    private void switchActivities() {
        // getNextStartedActivity consumes each recorded start, so every intent is handled once.
        for (Intent started; (started = shadowOf(app()).getNextStartedActivity()) != null; ) {
            ComponentName component = started.resolveActivity(app().getPackageManager());
            // The package manager resolved no activity for the intent, so nothing is pushed.
            if (component == null) {
                Log.i("AppProcess", "to another app: " + started.getAction() + " " + started.getData());
                continue;
            }
            try {
                // The activity is built with the started intent, so getIntent returns its data and
                // extras.
                activities.push(Robolectric.buildActivity(
                        Class.forName(component.getClassName()).asSubclass(Activity.class), started).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Only finishing activities at the top are closed. A finishing activity below a live one
        // stays until everything above it finishes.
        while (!activities.isEmpty() && activities.getFirst().get().isFinishing()) {
            // Runs pause, stop and destroy in the order the system would.
            activities.pop().pause().stop().destroy();
        }
    }
}

/*
 * Drives a whole run of the app in one sandboxed test: run waits for start-up, then replays
 * app.args step by step, letting the main looper run a fixed time after each step. report logs
 * what is on screen after every such stretch, and keeps the toasts and dialogs counts between
 * calls so each toast or dialog is logged once. texts and shown read the text views AppProcess
 * finds; shown picks the one a tap or type step acts on.
 */
package com.bravalix.instagramfeedpreview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.facebook.react.bridge.ReactContext;
import com.ralvalor.sdk.publishing.InitializationStatus;
import com.ralvalor.sdk.publishing.Mwm;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command's run of the app (not a test: surefire's name patterns skip it; StartApp drives it).
 * Launches MainActivity over MainApplication, waits for the SDK to initialise (app.seconds, 30 by default) or
 * a dialog to ask the user, performs the steps of app.args (separated by ';'): the JavaScript side's calls
 * ("Module.method arg ..."), "back" (the back button of the top activity), "tap <text>" (the shown view with
 * that text, in an open dialog or else the top activity) and "type <hint>=<text>" (into the shown field with
 * that hint), each after app.step.seconds (5) of running; after that run and each step's it prints the top
 * activity, the texts it shows and the toasts and dialogs that appeared. Then it writes a PNG of the top
 * activity (app.screenshot).
 */
@RunWith(AppProcessRunner.class)
@Config(application = MainApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        AppProcess app = new AppProcess();
        Log.i("AppRun", "application " + AppProcess.app().getClass().getName()
                + " (manifest: " + AppProcess.app().getApplicationInfo().className + ")");
        // Waits up to app.seconds·1000 ms (30 000 by default) for EMITTED's text to hold an entry
        // ending =INITIALIZED}, or for a dialog. A dialog would otherwise hold initialisation
        // until the time runs out. The result is ignored, so a timeout still lets the steps run
        // and the next log shows the status reached.
        app.runUntil(() -> ReactContext.EMITTED.toString().contains("=" + InitializationStatus.INITIALIZED + "}")
                || AppProcess.dialog() != null, 1000 * Long.getLong("app.seconds", 30));
        Log.i("AppRun", "Mwm.getInitializationStatus() " + Mwm.getInitializationStatus());
        long step = 1000 * Long.getLong("app.step.seconds", 5);
        app.run(step);
        report(app);
        // An empty app.args splits into one empty string, which the check below skips, as it does
        // blank steps such as the middle one of "a;;b".
        for (String call : System.getProperty("app.args", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty()) continue;
            // The step without its first word, e.g. "type Name=Ann" gives "Name=Ann".
            String rest = call.trim().substring(words[0].length()).trim();
            if (words[0].equals("back")) {
                Log.i("AppRun", "back pressed on " + app.top().getClass().getName());
                app.top().onBackPressed();
            } else if (words[0].equals("tap") || words[0].equals("type")) {
                // Splits at the first = only, so "Name=a=b" types "a=b" into the field hinted
                // Name; without any = the field is set to an empty text.
                String[] field = words[0].equals("type") ? rest.split("=", 2) : new String[] {rest};
                TextView view = shown(app, field[0], words[0].equals("type"));
                Log.i("AppRun", call.trim() + (view == null ? " -> no such view shown" : ""));
                if (view != null && words[0].equals("tap")) {
                    view.performClick();
                } else if (view != null) {
                    view.setText(field.length > 1 ? field[1] : "");
                }
            } else {
                // "MWMModule.presentDynamicScreen store" gives module MWMModule, method
                // presentDynamicScreen and the single argument "store"; every argument is passed
                // as a string, and the first word needs a dot.
                String[] target = words[0].split("\\.", 2);
                Object answer = AppProcess.call(target[0], target[1], (Object[]) Arrays.copyOfRange(words, 1, words.length));
                Log.i("AppRun", call.trim() + " -> " + answer);
            }
            app.run(step);
            report(app);
        }
        Log.i("AppRun", "JS events: " + ReactContext.EMITTED);

        // The screenshot is drawn from the top activity's decor view at its laid-out size; the
        // class's native graphics mode is what makes the drawing produce real pixels.
        View decor = app.top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("app.screenshot", "target/app-run.png"));
        // getAbsoluteFile gives a bare name like app.png a parent directory, so mkdirs has
        // something to create instead of a null parent.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Log.i("AppRun", "top activity " + app.top().getClass().getName() + ", picture " + png.getAbsolutePath());
    }

    /**
     * How many toasts and dialogs report has already logged; both only grow.
     */
    private int toasts;
    private int dialogs;

    /** What the user sees: the top activity and its texts, the toasts and dialogs shown since the last report. */
    private void report(AppProcess app) {
        Log.i("AppRun", "top activity " + app.top().getClass().getName() + " shows " + texts(app.top().getWindow().getDecorView()));
        // Only the latest toast's text is logged, even when several appeared since the last
        // report.
        if (ShadowToast.shownToastCount() > toasts) Log.i("AppRun", "toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        // Logs each dialog shown since the last report, in the order shown, and leaves dialogs at
        // the new total.
        for (; dialogs < ShadowDialog.getShownDialogs().size(); dialogs++) {
            Log.i("AppRun", "dialog: " + texts(ShadowDialog.getShownDialogs().get(dialogs).getWindow().getDecorView()));
        }
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : AppProcess.texts(root)) {
            // Views with an empty text are left out of the list.
            if (view.getText().length() > 0) texts.add(view.getText().toString());
        }
        return texts;
    }

    /** The shown text view of the window on top with that text, or that hint. */
    private static TextView shown(AppProcess app, String text, boolean hint) {
        for (TextView view : app.texts()) {
            // String.valueOf turns a missing hint or text into "null" instead of throwing. The
            // first match in app.texts() order wins, and null means no shown view matched.
            if (text.equals(String.valueOf(hint ? view.getHint() : view.getText()))) return view;
        }
        return null;
    }
}

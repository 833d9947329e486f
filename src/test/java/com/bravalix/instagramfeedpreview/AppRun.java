package com.bravalix.instagramfeedpreview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import com.facebook.react.bridge.ReactContext;
import com.ralvalor.sdk.publishing.InitializationStatus;
import com.ralvalor.sdk.publishing.Mwm;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's run of the app (not a test: surefire's name patterns skip it; StartApp drives it).
 * Launches MainActivity over MainApplication, waits for the SDK to initialise (app.seconds, 30 by default),
 * performs the JavaScript side's calls of app.args ("Module.method arg ...", separated by ';'; "back" presses
 * the back button of the top activity), each after
 * app.step.seconds (5) of running, runs as long again, and writes a PNG of the top activity (app.screenshot).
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
        app.runUntil(() -> ReactContext.EMITTED.toString().contains("=" + InitializationStatus.INITIALIZED + "}"),
                1000 * Long.getLong("app.seconds", 30));
        Log.i("AppRun", "Mwm.getInitializationStatus() " + Mwm.getInitializationStatus());
        long step = 1000 * Long.getLong("app.step.seconds", 5);
        for (String call : System.getProperty("app.args", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty()) continue;
            app.run(step);
            if (words[0].equals("back")) {
                Log.i("AppRun", "back pressed on " + app.top().getClass().getName());
                app.top().onBackPressed();
                continue;
            }
            String[] target = words[0].split("\\.", 2);
            Object answer = AppProcess.call(target[0], target[1], (Object[]) Arrays.copyOfRange(words, 1, words.length));
            Log.i("AppRun", call.trim() + " -> " + answer);
        }
        app.run(step);
        Log.i("AppRun", "JS events: " + ReactContext.EMITTED);

        View decor = app.top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("app.screenshot", "target/app-run.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Log.i("AppRun", "top activity " + app.top().getClass().getName() + ", picture " + png.getAbsolutePath());
    }
}

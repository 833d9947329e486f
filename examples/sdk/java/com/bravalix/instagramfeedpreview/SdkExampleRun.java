/*
 * Drives the example app inside a Robolectric sandbox and logs what each step leaves on screen.
 * The nested Runner prepares the sandbox: it loads the manifest settings from a properties
 * resource and, before each test, has PlayStoreStandIn sell the catalogue inside the sandbox. run
 * starts ExampleActivity through AppProcess. It then alternates calls into the activity with
 * runUntil waits on the top activity or on view state, each bounded by a timeout in milliseconds.
 * Output goes to the log, and the last step draws the activity's window into a PNG file.
 */
package com.bravalix.instagramfeedpreview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import com.android.billingclient.api.PlayStoreStandIn;
import com.applovin.mediation.ads.FullscreenAdActivity;
import com.bravalix.sdkexample.ExampleActivity;
import com.bravalix.sdkexample.ExampleApplication;
import com.bravalix.sdkexample.ExampleCustomView;
import com.bravalix.sdkexample.R;
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity;
import com.ralvalor.sdk.publishing.AdBannerView;
import com.ralvalor.sdk.publishing.InitializationStatus;
import com.ralvalor.sdk.publishing.Mwm;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Properties;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.DefaultManifestFactory;
import org.robolectric.internal.ManifestFactory;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * The SDK example's run (examples/sdk; its main is the README's command, surefire's name patterns skip it): the
 * stand-in back end, then the example's application and activity in a process of their own, as the start command
 * runs the app; it performs the example's steps, does the user's part (closes the ad, completes the onboarding,
 * leaves the store), prints what the screen shows after each, and writes a PNG of the example's screen
 * (example.screenshot, target/sdk-example.png).
 */
@RunWith(SdkExampleRun.Runner.class)
@Config(application = ExampleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkExampleRun {

    /**
     * The app's process (AppProcessRunner) over the example's manifest, resource apk and package, on a device
     * whose store sells the example's products (store-catalogue.json: its bundle's, and the debug screen's).
     */
    public static class Runner extends AppProcessRunner {

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            // The class is fetched through sandbox.bootstrappedClass and invoked reflectively, so
            // the catalogue reaches the copy of PlayStoreStandIn that the sandboxed app code sees,
            // not the one on the runner's class path. This runs before super.beforeTest, so the
            // catalogue is in place before the superclass prepares the test.
            sandbox.bootstrappedClass(PlayStoreStandIn.class).getMethod("sell", String.class)
                    .invoke(null, "com/bravalix/sdkexample/store-catalogue.json");
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }

        @Override
        protected ManifestFactory getManifestFactory(Config config) {
            Properties properties = new Properties();
            // A missing resource yields a null stream, which Properties.load rejects with a
            // NullPointerException rather than the IOException wrapped below.
            try (InputStream in = SdkExampleRun.class.getResourceAsStream("/com/bravalix/sdkexample/example_config.properties")) {
                properties.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // The loaded properties are handed to DefaultManifestFactory, which takes from them
            // the manifest, resources and package the run uses.
            return new DefaultManifestFactory(properties);
        }
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(SdkExampleRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILURE: " + failure.getTrace());
        }
        // Robolectric and the SDK leave non-daemon threads running
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AppProcess app = new AppProcess(ExampleActivity.class);
        // top() is the activity in front, here the one just started; the cast holds only while
        // ExampleActivity is on top.
        ExampleActivity example = (ExampleActivity) app.top();
        // Waits up to 30 s for the initialization that ExampleApplication started in onCreate. The
        // next line prints whatever status was reached.
        app.runUntil(() -> Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED, 30_000);
        print("Mwm.getInitializationStatus() " + Mwm.getInitializationStatus());

        example.showBanner();
        // Two levels below the banner lies the container whose child count is watched. The casts
        // assume that layout of AdBannerView's view tree.
        ViewGroup ad = (ViewGroup) ((ViewGroup) ((AdBannerView) example.findViewById(R.id.example_banner)).getChildAt(0)).getChildAt(0);
        app.runUntil(() -> ad.getChildCount() == 1, 5_000);
        print("banner placeholder " + (ad.getChildCount() == 1 && ad.isShown() ? "shown" : "not shown"));
        example.hideBanner();
        // Hiding gives no condition to wait for, so the process runs a fixed 500 ms before isShown
        // is checked.
        app.run(500);
        print("banner placeholder " + (ad.isShown() ? "still shown" : "gone"));

        example.showRewardedVideo();
        app.runUntil(() -> app.top() instanceof FullscreenAdActivity, 10_000);
        print("rewarded video: " + app.top().getClass().getSimpleName() + (AppProcess.shows(app.top(), "Close") ? " (placeholder, Close)" : ""));
        // The back press closes the ad as a user would. The fixed 1 s run lets it go before the
        // onboarding opens.
        app.top().onBackPressed();
        app.run(1_000);

        example.openOnBoarding();
        // the page is ready once its actions are bound to its button
        app.runUntil(() -> app.top().findViewById(R.id.example_complete) != null
                && app.top().findViewById(R.id.example_complete).hasOnClickListeners(), 10_000);
        printPage(app.top());
        // find walks the whole decor view tree, so null means no ExampleCustomView anywhere on the
        // page.
        View custom = find(app.top().getWindow().getDecorView(), ExampleCustomView.class);
        print("custom view " + (custom == null ? "missing" : custom.getClass().getSimpleName() + " \"" + ((ExampleCustomView) custom).getText()
                + "\" inside " + custom.getParent().getClass().getSimpleName() + (custom.isShown() ? ", shown" : ", hidden")));
        app.top().findViewById(R.id.example_complete).performClick();
        print("\"Complete\" clicked");
        // The wait holds once the click has brought ExampleActivity back to the top.
        app.runUntil(() -> app.top() == example, 5_000);

        example.openStore();
        // The wait needs both the container activity on top and its page showing the text Debug
        // store, so printPage runs on a filled page.
        app.runUntil(() -> app.top() instanceof PageContainerActivity && AppProcess.shows(app.top(), "Debug store"), 10_000);
        printPage(app.top());
        print("debug store page shows \"Debug store\": " + AppProcess.shows(app.top(), "Debug store"));
        app.top().onBackPressed();
        app.runUntil(() -> app.top() == example, 5_000);

        View decor = example.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. A width or height of 0 would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The example.screenshot property overrides the default path, which is relative to the
        // working directory. Missing parent directories of the absolute path are created first.
        File png = new File(System.getProperty("example.screenshot", "target/sdk-example.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print("picture of " + example.getClass().getSimpleName() + ": " + png.getAbsolutePath());
    }

    private static void printPage(Activity top) {
        // Only a PageContainerActivity adds the uuid of its page container to the line.
        print("top activity " + top.getClass().getSimpleName() + (top instanceof PageContainerActivity
                ? ", page container " + ((PageContainerActivity) top).getPageContainer().getPageContainerUuid() : ""));
    }

    private static View find(View view, Class<? extends View> type) {
        // Depth-first, parent before children. A matching view is returned itself; otherwise the
        // first match in child order is returned. A leaf that is not a ViewGroup ends the loop at
        // once.
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static void print(String line) {
        // Every line goes to the log at info level under the SdkExampleRun tag, not to standard
        // out.
        Log.i("SdkExampleRun", line);
    }
}

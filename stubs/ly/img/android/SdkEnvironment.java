/* Stand-in for the photo-editor SDK core's SdkEnvironment: the app the SDK runs in, its version, and the licence's answers. */
package ly.img.android;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;

public final class SdkEnvironment {
    private static Context appContext;
    private static boolean started;

    private SdkEnvironment() {
    }

    /**
     * An editor starts: keeps the app's context, runs the SDK's start-up hook (PESDKInit) once, and checks
     * the licences; an AuthorizationException stops the editor.
     */
    public static synchronized void start(Context context) {
        appContext = context.getApplicationContext();
        if (!started) {
            started = true;
            try {
                Method init = PESDKInit.class.getDeclaredMethod("init");
                init.setAccessible(true);
                init.invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        LicenseManager.getInstance().validate(appContext);
    }

    /** The app's context from the app's start on (a licence may be given before an editor starts). */
    public static Context getAppContext() {
        return appContext != null ? appContext : ActivityThread.currentApplication();
    }

    public static String getAppIdentifier() {
        return getAppContext().getPackageName();
    }

    public static String getSdkVersion() {
        return PESDKInit.VERSION_NAME;
    }

    public static SharedPreferences getSharedPreferences(String name, int mode) {
        return appContext.getSharedPreferences(name, mode);
    }

    public static boolean hasWatermark(IMGLYProduct product) {
        return LicenseManager.getInstance().hasWatermark(product);
    }

    public static boolean hasFeature(IMGLYProduct product, Feature feature) {
        return LicenseManager.getInstance().hasFeature(product, feature);
    }
}

/* Stand-in for the photo-editor SDK's entry class PESDK: the app context and the photo editor's watermark state. */
package ly.img.android;

import android.content.Context;

public final class PESDK {
    private PESDK() {
    }

    public static Context getAppContext() {
        return SdkEnvironment.getAppContext();
    }

    public static boolean hasWatermark() {
        return LicenseManager.getInstance().hasWatermark(IMGLYProduct.PESDK);
    }
}

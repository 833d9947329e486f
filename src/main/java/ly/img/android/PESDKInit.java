/*
 * Holds the SDK version name and a private init step that starts the orientation sensor with the
 * app context.
 */
package ly.img.android;

import ly.img.android.pesdk.utils.OrientationSensor;

class PESDKInit {

    public static final String VERSION_NAME = "9.2.0";

    private static void init() {
        OrientationSensor.initSensor(PESDK.getAppContext());
    }
}

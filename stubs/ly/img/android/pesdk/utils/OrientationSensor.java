/* Stand-in for the photo-editor SDK's OrientationSensor: the device's sensors the editor reads its orientation from. */
package ly.img.android.pesdk.utils;

import android.content.Context;
import android.hardware.SensorManager;

public final class OrientationSensor {
    private static SensorManager sensorManager;

    private OrientationSensor() {
    }

    public static void initSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }
}

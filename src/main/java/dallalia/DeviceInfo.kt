/*
 * Builds an uppercase device label from manufacturer and model, using the model alone when it
 * already begins with the manufacturer (a case-sensitive check).
 */
package dallalia

import android.os.Build
import java.util.Locale

object DeviceInfo {
    @JvmStatic
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.startsWith(manufacturer)) {
            model.uppercase(Locale.getDefault())
        } else {
            "$manufacturer - $model".uppercase(Locale.getDefault())
        }
    }
}

/*
 * Function object that creates a new Handler on the main looper each time it is invoked.
 */
package zalleto

import android.os.Handler
import android.os.Looper

object MainHandlerSupplier : () -> Handler {
    override fun invoke(): Handler {
        val mainLooper = Looper.getMainLooper()
        return Handler(mainLooper)
    }
}

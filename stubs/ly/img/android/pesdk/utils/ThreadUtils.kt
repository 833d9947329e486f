/*
 * Stand-in for the photo-editor SDK's ThreadUtils: work on a background thread where a task replaces any
 * not yet started task of the same name, and blocks run on the main thread and waited for.
 */
package ly.img.android.pesdk.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

object ThreadUtils {
    private val worker = Executors.newSingleThreadExecutor { Thread(it, "imgly-worker").apply { isDaemon = true } }
    private val pending = ConcurrentHashMap<String, ReplaceRunnable>()

    class ReplaceRunnable(private val name: String, private val block: () -> Unit) {
        operator fun invoke() {
            pending[name] = this
            worker.execute { if (pending.remove(name, this)) block() }
        }
    }

    @JvmStatic
    fun syncWithMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
            return
        }
        val done = CountDownLatch(1)
        Handler(Looper.getMainLooper()).post {
            try {
                block()
            } finally {
                done.countDown()
            }
        }
        done.await()
    }
}

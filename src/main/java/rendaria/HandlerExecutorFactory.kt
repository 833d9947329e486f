/*
 * Supplies TaskExecutors that run work on a newly started background HandlerThread, named with the
 * given suffix.
 */
package rendaria

import android.os.Handler
import android.os.HandlerThread

class HandlerExecutorFactory : PlacementLookup {
    /**
     * The thread is started here because its looper is needed for the Handler.
     */
    private fun createHandlerThread(suffix: String) = HandlerThread("dynamic_screen_$suffix").apply {
        start()
    }

    /**
     * Each lookup starts its own thread, so two calls with the same suffix give two separate
     * threads.
     */
    override fun lookup(threadNameSuffix: String): TaskExecutor {
        val thread = createHandlerThread(threadNameSuffix)
        val handler = Handler(thread.looper)
        return HandlerExecutor(handler = handler)
    }

    class HandlerExecutor(private val handler: Handler) : TaskExecutor {
        override fun execute(runnable: Runnable) {
            // Runnables run one at a time on that thread, in the order they were posted.
            handler.post(runnable)
        }
    }
}

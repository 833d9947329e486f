/*
 * Assembles a PerformanceTrackingSender from the configured base settings, a network tracker and a
 * scheduler that uses two threads. Delayed and cancellable tasks run on the main looper, and
 * immediate posts go to a background HandlerThread. This keeps the batch timer on the main thread
 * and runs network sends away from it. Each call to create starts a new worker thread.
 */
package dalnonix

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.ralvalor.sdk.adskit.AdsConfig

class PerformanceTrackerFactory(private val adsConfig: AdsConfig) {
    fun create(): JsonEventListener {
        val networkManager = MaxEventTrackerFactory().createTracker()
        val baseConfig = adsConfig.baseConfig
        val taskScheduler = createTaskScheduler()
        return PerformanceTrackingSender(
            networkManager = networkManager,
            baseConfig = baseConfig,
            scheduler = taskScheduler
        )
    }

    private fun createTaskScheduler(): PerformanceTrackingSender.TaskScheduler {
        val mainHandler = Handler(Looper.getMainLooper())
        val workerHandler = Handler(createSenderThread().looper)
        return HandlerTaskScheduler(
            mainHandler = mainHandler,
            workerHandler = workerHandler
        )
    }

    private fun createSenderThread(): HandlerThread {
        // The thread must be started before its looper is read in createTaskScheduler, because an
        // unstarted HandlerThread has no looper.
        return HandlerThread("ads_performance_tracking_sender")
            .apply { start() }
    }

    private class HandlerTaskScheduler(
        private val mainHandler: Handler,
        private val workerHandler: Handler
    ) : PerformanceTrackingSender.TaskScheduler {
        override fun postDelayed(task: Runnable, delayMs: Long) {
            mainHandler.postDelayed(task, delayMs)
        }

        override fun cancel(task: Runnable) {
            // Removal works only because postDelayed uses this same main handler; tasks sent to
            // the worker through post are not affected.
            mainHandler.removeCallbacks(task)
        }

        override fun post(task: Runnable) {
            workerHandler.post(task)
        }
    }
}

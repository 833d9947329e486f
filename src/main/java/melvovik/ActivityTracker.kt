/*
 * Drives a SessionController from Android activity lifecycle callbacks and turns each of its
 * change events into a Heartbeat beat. One instance, created once through the companion init,
 * registers both a controller listener and lifecycle callbacks. A resume adds the activity to a
 * list of weak references and calls start; a pause removes it and calls stop only when the list is
 * then empty. Weak references let finished activities be collected without a destroy hook, and
 * dead entries are pruned on every add and remove.
 */
package melvovik

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Observes the activity lifecycle and calls the session controller accordingly: it keeps track of the resumed
 * activities to start the heartbeats while at least one is resumed and to stop them once none is left.
 */
class ActivityTracker private constructor(
    application: Application,
    private val emitter: SessionController,
    private val sender: Heartbeat
) {

    /**
     * Resumed activities, held weakly and without duplicates; only the resume and pause handlers
     * change it.
     */
    private val activities: MutableList<WeakReference<Activity>>

    init {
        emitter.addListener(createEmitterListener())
        application.registerActivityLifecycleCallbacks(createLifecycleCallbacks())
        activities = mutableListOf()
    }

    private fun addActivity(activity: Activity) {
        pruneActivities()
        // Compares the referent by equality, so an activity resumed twice keeps a single entry.
        val isAlreadyIn = activities.any { weak -> weak.get() == activity }
        if (isAlreadyIn) return
        activities.add(WeakReference(activity))
    }

    private fun pruneActivities() {
        val it = activities.iterator()
        while (it.hasNext()) {
            val weakItem = it.next()
            if (weakItem.get() == null) {
                it.remove()
            }
        }
    }

    private fun handlePaused(activity: Activity) {
        removeActivity(activity)
        // Android pauses the old activity before resuming the next, so the list can be briefly
        // empty during a switch; the emitter's dying delay absorbs that gap.
        if (activities.isEmpty()) {
            emitter.stop()
        }
    }

    private fun handleResumed(activity: Activity) {
        addActivity(activity)
        // The list holds at least the activity just added, so start runs on every resume;
        // HeartbeatEmitterAndroid ignores it when already alive.
        if (activities.isNotEmpty()) {
            emitter.start()
        }
    }

    private fun createLifecycleCallbacks() = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // no-op
        }

        override fun onActivityStarted(activity: Activity) {
            // no-op
        }

        override fun onActivityResumed(activity: Activity) {
            handleResumed(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            handlePaused(activity)
        }

        override fun onActivityStopped(activity: Activity) {
            // no-op
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            // no-op
        }

        override fun onActivityDestroyed(activity: Activity) {
            // no-op
        }
    }

    private fun createEmitterListener() = object : SessionController.SessionEventListener {
        override fun onChanged() {
            sender.beat()
        }
    }

    private fun removeActivity(activity: Activity) {
        pruneActivities()
        val it = activities.iterator()
        while (it.hasNext()) {
            val weakItem = it.next()
            if (weakItem.get() == activity) {
                it.remove()
            }
        }
    }

    companion object {
        private var instance: ActivityTracker? = null

        fun init(
            app: Application,
            heartbeatEmitter: SessionController,
            heartbeatSender: Heartbeat
        ) {
            // Later calls are ignored, so the callbacks and listener are registered only once.
            if (instance != null) return
            instance = ActivityTracker(app, heartbeatEmitter, heartbeatSender)
        }
    }

}

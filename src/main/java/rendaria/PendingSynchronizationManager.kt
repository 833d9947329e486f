/*
 * Wraps another SyncController and passes every call straight to it, except setSyncTrigger, which
 * it may hold back. It registers lifecycle callbacks on the Application to track live
 * PageContainerActivity instances. While any such instance exists and the status is SYNCHRONIZED,
 * a new trigger is stored instead of sent. When the last instance is destroyed, the stored trigger
 * is sent.
 */
package rendaria

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity

internal class PendingSynchronizationManager(
        application: Application,
        private val dynamicConfigurationSynchronizationManager: SyncController
) : SyncController {

    private val lifecycleCallback = object : Application.ActivityLifecycleCallbacks {

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (!(activity is PageContainerActivity)) {
                return
            }

            // Activities are tracked by hashCode, and the held trigger is flushed only when the
            // set becomes empty.
            activeActivities.remove(activity.hashCode())
            if (activeActivities.isEmpty()) {
                flushPendingRequest()
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (!(activity is PageContainerActivity)) {
                return
            }

            activeActivities.add(activity.hashCode())
        }
    }
    /**
     * Must stay above the init block. Kotlin initializes properties in textual order, and the
     * callbacks that use this set are registered there.
     */
    private val activeActivities: MutableSet<Int> = HashSet()

    private var pendingRequest: SyncController.SyncTrigger? = null

    init {
        application.registerActivityLifecycleCallbacks(lifecycleCallback)
    }

    private fun hasActiveActivities(): Boolean {
        return activeActivities.isNotEmpty()
    }

    private fun flushPendingRequest() {
        pendingRequest?.let {
            // The field is cleared before re-sending. With no active activities left,
            // setSyncTrigger forwards the trigger rather than holding it again.
            pendingRequest = null
            setSyncTrigger(it)
        }
    }

    override fun getDynamicConfiguration(): DynamicConfiguration? {
        return dynamicConfigurationSynchronizationManager.getDynamicConfiguration()
    }

    override fun setSyncTrigger(from: SyncController.SyncTrigger) {
        // Feature to delay sync to once when all PageContainerActivities are shut.
        // Is used to delay synchronization requests if PageContainerActivity are shown
        // Shutting down means that the activity is actually destroyed and not finishing
        val status = getStatus()
        // Only a SYNCHRONIZED status is held back, and any other status forwards at once. Only the
        // latest trigger is kept, so if two triggers arrive while an activity is open, only the
        // second is sent.
        if (status == SyncController.SyncStatus.SYNCHRONIZED && hasActiveActivities()) {
            pendingRequest = from
            return
        }

        dynamicConfigurationSynchronizationManager.setSyncTrigger(from)
    }

    override fun addStatusListener(listener: SyncController.StatusListener) {
        dynamicConfigurationSynchronizationManager.addStatusListener(listener)
    }

    override fun removeStatusListener(listener: SyncController.StatusListener) {
        dynamicConfigurationSynchronizationManager.removeStatusListener(listener)
    }

    override fun getStatus(): SyncController.SyncStatus {
        return dynamicConfigurationSynchronizationManager.getStatus()
    }
}

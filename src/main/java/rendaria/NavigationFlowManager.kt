/*
 * Tracks one navigation flow at a time for page containers. startSession creates a
 * LayerNavigationFlow and reports its start, register reports each navigation step, and the flow
 * ends when the last tracked PageContainerActivity finishes. clearState must be called once to
 * hook application lifecycle callbacks, which maintain the set of live container hashes that
 * decides when the flow ends. Session listeners are told whenever the current flow is replaced.
 */
package rendaria

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.main.Listener

/**
 * Tracks the navigation flow opened from a placement and reports its start,
 * its navigation actions and its end to the [Listener].
 */
internal class NavigationFlowManager(
    private val application: Application,
    private val listener: Listener,
    private val timeManager: Clock,
    private val uuidManager: KeyedItem
) : SessionController {
    private val listeners = mutableListOf<SessionController.SessionListener>()
    /**
     * Hash codes of PageContainerActivity instances created while a flow is active; the flow ends
     * only when this list is empty after a finishing activity is destroyed.
     */
    private val pageContainerHashes: MutableList<Int> = mutableListOf()
    private var currentFlow: LayerNavigationFlow? = null
    private var stopRequested: Boolean = false
    private var lifecycleRegistered: Boolean = false

    private val isFlowActive: Boolean
        get() = currentFlow != null

    // True once the current flow has been asked to stop
    override fun isSessionActive(): Boolean = stopRequested

    override fun getSession(): LayerNavigationFlow? = currentFlow

    /**
     * Listeners receive the previous flow, not the new one, and are not called when the value is
     * unchanged.
     */
    private fun setCurrentFlow(newFlow: LayerNavigationFlow?) {
        val oldFlow = currentFlow
        if (oldFlow == newFlow)
            return

        this.currentFlow = newFlow
        listeners.forEach {
            it.onSessionChanged(oldFlow)
        }
    }

    /**
     * Guarded by lifecycleRegistered, so repeated calls register the callbacks only once.
     */
    override fun clearState() {
        if (lifecycleRegistered)
            return

        lifecycleRegistered = true
        application.registerActivityLifecycleCallbacks(createLifecycleCallbacks())
    }

    private fun createLifecycleCallbacks() = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            if (activity !is PageContainerActivity)
                return
            if (!isFlowActive)
                return

            pageContainerHashes.add(activity.hashCode())
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (activity !is PageContainerActivity)
                return
            val flow = currentFlow ?: return

            pageContainerHashes.remove(activity.hashCode())

            // A destroy that is not finishing, such as a configuration change, drops the hash but
            // keeps the flow.
            if (!activity.isFinishing)
                return

            if (pageContainerHashes.isNotEmpty())
                return

            // stopSession must run before setCurrentFlow(null), because it does nothing once
            // currentFlow is null.
            stopSession()
            listener.onNavigationFlowStopped(
                flow.allLayersData,
                flow.createNavigationFlowLayer(timeManager.getTimeMillis())
            )
            setCurrentFlow(null)
        }

        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityResumed(activity: Activity) {}
    }

    override fun addListener(listener: SessionController.SessionListener) {
        if (listeners.contains(listener))
            return

        listeners += listener
    }

    override fun removeListener(listener: SessionController.SessionListener) {
        listeners.remove(listener)
    }

    /**
     * Starts a navigation flow for the given placement request.
     * @param navigationPackId
     * @param navigationGraphId
     */
    override fun startSession(
        parentPageContainerHash: Int?,
        placementRequest: PlacementRequest,
        navigationPackId: String,
        navigationGraphId: String,
        startingPageContainer: DynamicConfiguration.PageContainer
    ) {
        // Keep only the most recent tracked page container, or the parent one when none is tracked.
        if (pageContainerHashes.isNotEmpty()) {
            // Example: tracked hashes [A, B, C] become [C]; with none tracked and parent P they
            // become [P]; with a null parent they stay empty.
            val last = pageContainerHashes.last()
            pageContainerHashes.clear()
            pageContainerHashes.add(last)
        } else parentPageContainerHash?.let(pageContainerHashes::add)

        val navigationParams = LayerNavigationFlow(
            Listener.AllLayersData(placementRequest),
            navigationPackId,
            navigationGraphId,
            timeManager.getTimeMillis(),
            uuidManager.key,
            startingPageContainer
        )

        // Resets the stop flag left by any earlier flow.
        this.stopRequested = false

        listener.onNavigationFlowStarted(
            navigationParams.allLayersData,
            navigationParams.createNavigationFlowLayer(timeManager.getTimeMillis())
        )
        // The listener hears about the start before session listeners see the flow replaced.
        setCurrentFlow(navigationParams)
    }

    override fun register(fromPageContainerUuid: String, toPageContainerUuid: String) {
        // Requires an active flow; with none, !! throws NullPointerException.
        val flow = currentFlow!!
        listener.onNavigationActionDone(
            flow.allLayersData,
            flow.createNavigationFlowLayer(timeManager.getTimeMillis()),
            fromPageContainerUuid,
            toPageContainerUuid
        )
    }

    /**
     * Marks the current navigation flow as stopped.
     */
    override fun stopSession() {
        // Only sets the flag; the flow itself stays current until the last container finishes.
        if (currentFlow == null)
            return

        stopRequested = true
    }
}

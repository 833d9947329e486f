/*
 * Tracks at most one pending placement request and decides when it succeeds or fails.
 * requestPlacement records the request and reports it. start() then registers three hooks: first
 * creation of a PageContainerActivity, changes in configuration sync status, and session changes.
 * A request succeeds when sync is SYNCHRONIZED and no session exists yet; that notifies the
 * listener and starts a session on the placement's root page container. An IDLE sync status
 * reports failure. The request stays current until the session listener clears it.
 */
package rendaria

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import rendaria.SyncController.SyncStatus

internal class PlacementLayerRequester(
    private val application: Application,
    private val dynamicConfigurationSynchronizationManager: SyncController,
    private val layerNavigationFlowManager: SessionController,
    private val listener: Listener,
    private val uuidManager: KeyedItem,
    private val timeManager: Clock
) : LayerPlacementManager {

    /**
     * Makes start() idempotent, so the callbacks and listeners are registered only once.
     */
    private var started: Boolean = false
    /**
     * Only the latest request is kept; a new requestPlacement replaces it, and the older one is no
     * longer acted on.
     */
    private var currentRequest: PlacementRequest? = null

    private fun notifyRequestFailed(request: PlacementRequest) {
        // Elapsed time since the request, e.g. requested at 1000 ms and failed at 1450 ms gives
        // 450. Failure does not clear currentRequest, so a later SYNCHRONIZED status can still
        // succeed the same request.
        val totalRequestDurationMs = timeManager.timeMillis - request.requestTimestampMs
        listener.onPlacementLayerRequestFailed(
            allLayersData = Listener.AllLayersData(request),
            placementLayer = Listener.PlacementLayer(totalRequestDurationMs)
        )
    }

    private fun notifyRequestSucceeded(
        activityIdOrNull: Int?,
        request: PlacementRequest
    ) {
        // might happen if session was already started
        if (layerNavigationFlowManager.session != null) return

        // Reached only when status is SYNCHRONIZED; the !! throws if no configuration is present
        // at that point.
        val dynamicConfiguration = dynamicConfigurationSynchronizationManager.dynamicConfiguration!!

        val totalRequestDurationMs = timeManager.timeMillis - request.requestTimestampMs
        listener.onPlacementLayerRequestSucceeded(
            allLayersData = Listener.AllLayersData(request),
            placementLayer = Listener.PlacementLayer(totalRequestDurationMs)
        )

        val navigationPack = dynamicConfiguration.navigationPack
        // getValue throws NoSuchElementException if the pack has no navigation graph for the
        // requested placement key.
        val navigationGraph =
            navigationPack.placementKeyToNavigationGraph.getValue(request.placementKey)
        val navigationGraphId = navigationGraph.uuid
        // activityIdOrNull is the activity hash code when success comes from an activity creation,
        // and null when it comes from a sync status change.
        layerNavigationFlowManager.startSession(
            activityIdOrNull,
            request,
            navigationPack.navigationPackId,
            navigationGraphId,
            dynamicConfiguration.getPageContainer(navigationGraph.rootPageContainerUuid)
        )
    }

    private fun createLifecycleCallbacks(): Application.ActivityLifecycleCallbacks {
        return object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundleOrNull: Bundle?) {
                // We handle only PageContainerActivity
                if (activity !is PageContainerActivity) return
                // Only first creation matters
                if (bundleOrNull != null) return
                // A placement has already been started
                if (layerNavigationFlowManager.session != null) return
                // Get the new request.
                val request = currentRequest ?: return
                // Only SYNCHRONIZED acts here; any other status leaves the request pending for the
                // sync status listener to resolve.
                when (dynamicConfigurationSynchronizationManager.status) {
                    SyncStatus.SYNCHRONIZED -> {
                        notifyRequestSucceeded(
                            activityIdOrNull = activity.hashCode(),
                            request = request
                        )
                    }
                    else -> {
                    }
                }
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        }
    }

    private fun createSynchronizationStatusListener(): SyncController.StatusListener {
        return object : SyncController.StatusListener {
            override fun onStatusChanged(previousStatus: SyncStatus) {
                // Only if a request is pending
                val currentRequest = this@PlacementLayerRequester.currentRequest ?: return
                // The previous status is ignored; only the status now reported by the sync
                // controller decides between failure, success or waiting.
                when (dynamicConfigurationSynchronizationManager.status) {
                    SyncStatus.IDLE -> {
                        notifyRequestFailed(request = currentRequest)
                    }
                    SyncStatus.SYNCHRONIZED -> {
                        notifyRequestSucceeded(activityIdOrNull = null, request = currentRequest)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private fun createLayerFlowListener(): SessionController.SessionListener {
        return object : SessionController.SessionListener {
            override fun onSessionChanged(newSessionOrNull: LayerNavigationFlow?) {
                // Clears the request only when the controller's session reads null while the
                // callback receives a non-null flow whose placementRequestId equals the current
                // request id.
                if (layerNavigationFlowManager.session == null && newSessionOrNull != null) {
                    val requestId =
                        newSessionOrNull.allLayersData.placementRequestId
                    if (requestId == currentRequest?.id) {
                        // session close, clean current request
                        currentRequest = null
                    }
                }
            }
        }
    }

    /**
     * The request gets a fresh key and the current time, so the requested event reports a duration
     * of 0.
     */
    override fun requestPlacement(placementKey: String): PlacementRequest {
        val request = PlacementRequest(
            id = uuidManager.key,
            placementKey = placementKey,
            requestTimestampMs = timeManager.timeMillis
        )
        currentRequest = request
        listener.onPlacementLayerPlacementRequested(
            allLayersData = Listener.AllLayersData(request),
            placementLayer = Listener.PlacementLayer(0)
        )
        return request
    }

    /**
     * Must run before any result can be reported, because the success and failure paths only run
     * from the hooks registered here.
     */
    override fun start() {
        if (started) {
            return
        }

        started = true

        application.registerActivityLifecycleCallbacks(createLifecycleCallbacks())
        dynamicConfigurationSynchronizationManager.addStatusListener(
            createSynchronizationStatusListener()
        )
        layerNavigationFlowManager.addListener(createLayerFlowListener())
    }

    override fun getCurrentRequest(): PlacementRequest? = currentRequest

    /**
     * Reports the retry click with the time elapsed since the original request; it does not reset
     * the timestamp or touch the request itself. Throws IllegalStateException if nothing was
     * requested.
     */
    override fun retryPlacementRequest() {
        val request = getCurrentRequest()
            ?: throw IllegalStateException("No placement has been requested. See requestPlacement()")
        val totalRequestDurationMs = timeManager.timeMillis - request.requestTimestampMs
        listener.onPlacementLayerRetryButtonClicked(
            allLayersData = Listener.AllLayersData(request),
            placementLayer = Listener.PlacementLayer(totalRequestDurationMs)
        )
    }
}

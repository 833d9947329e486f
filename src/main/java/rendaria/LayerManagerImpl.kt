/*
 * Turns Android lifecycle events and page selection events into calls on the public Listener, each
 * tagged with the current session's layer data. run registers three listeners: an activity
 * lifecycle callback, a DownloadStore listener and a synchronization status listener. Until run is
 * called, nothing is reported. Each event builds a fresh PageContainerLayer from the session flow
 * and the clock, and events that arrive with no active session are dropped.
 */
package rendaria

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.main.Listener

/**
 * Reports the page container layer of the current navigation flow: a page container activity
 * displayed, resumed, paused and dismissed, and the page changes of horizontal multi-page
 * containers; and a change of the synchronized configuration's navigation pack.
 */
internal class LayerManagerImpl(
    private val application: Application,
    private val sessionController: SessionController,
    private val listener: Listener,
    private val downloadStore: DownloadStore,
    private val clock: Clock
) : LayerManager {

    private var started = false
    /**
     * The last navigation pack id seen, used to report only real changes. It is null while no
     * configuration or pack is loaded.
     */
    private var navigationPackId: String? = null

    /**
     * Idempotent: the callbacks are registered once.
     */
    override fun run() {
        if (started) return
        started = true
        application.registerActivityLifecycleCallbacks(createLifecycleCallbacks())
        downloadStore.addListener(createPageChangeListener())
        val synchronization = DynamicScreenGraphInternal.dynamicConfigurationSynchronizationManager
        // Seeded before the status listener is added, so the pack already loaded does not count as
        // a change on the first status update.
        navigationPackId = synchronization.dynamicConfiguration?.navigationPack?.navigationPackId
        synchronization.addStatusListener {
            val current = synchronization.dynamicConfiguration?.navigationPack?.navigationPackId
            // Status updates with an unchanged pack id, including null to null, are ignored. A
            // change to or from null is reported.
            if (current != navigationPackId) {
                navigationPackId = current
                listener.onCurrentNavigationPackIdChanged()
            }
        }
    }

    /**
     * The elapsed time is clock.timeMillis minus the flow's start timestamp: a flow started at
     * 10000 with the clock at 12500 gives 2500. Only split page containers are typed as horizontal
     * multi-page; every other container counts as single-page.
     */
    private fun createPageContainerLayer(
        flow: LayerNavigationFlow,
        pageContainer: DynamicConfiguration.PageContainer
    ) = Listener.PageContainerLayer(
        flow.navigationPackId,
        flow.navigationGraphId,
        clock.timeMillis - flow.flowStartedTimestampMs,
        flow.navigationFlowId,
        pageContainer.pageContainerUuid,
        if (pageContainer is DynamicConfiguration.SplitPageContainer) {
            Listener.PageContainerLayer.PageContainerType.HORIZONTAL_MULTI_PAGES_CONTAINER
        } else {
            Listener.PageContainerLayer.PageContainerType.SINGLE_PAGE_CONTAINER
        }
    )

    private fun createLifecycleCallbacks() = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            // Started and stopped map to displayed and dismissed. Activities of other types, and
            // page container activities with no container, are skipped.
            val pageContainer = (activity as? PageContainerActivity)?.pageContainer ?: return
            val flow = sessionController.session ?: return
            listener.onPageContainerDisplayed(flow.allLayersData, createPageContainerLayer(flow, pageContainer))
        }

        override fun onActivityStopped(activity: Activity) {
            val pageContainer = (activity as? PageContainerActivity)?.pageContainer ?: return
            val flow = sessionController.session ?: return
            listener.onPageContainerDismissed(flow.allLayersData, createPageContainerLayer(flow, pageContainer))
        }

        override fun onActivityResumed(activity: Activity) {
            // Resume and pause are reported even when the activity has no page container; the uuid
            // is null in that case.
            if (activity !is PageContainerActivity) return
            val flow = sessionController.session ?: return
            listener.onScreenResumed(flow.allLayersData, activity.pageContainer?.pageContainerUuid, activity)
        }

        override fun onActivityPaused(activity: Activity) {
            if (activity !is PageContainerActivity) return
            val flow = sessionController.session ?: return
            listener.onScreenPaused(flow.allLayersData, activity.pageContainer?.pageContainerUuid, activity)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * Only selection changes are reported; clearing and plain index changes are ignored.
     */
    private fun createPageChangeListener() = object : DownloadStore.Listener2 {
        override fun onPageContainerChanged(
            pageContainer: DynamicConfiguration.SplitPageContainer,
            previousIndex: Int,
            currentIndex: Int
        ) {
            // The first page shown is not a change.
            if (previousIndex < 0) return
            val flow = sessionController.session ?: return
            // Both indices index movingPages directly, so they must lie within it. The new index
            // and the page count come first: moving from page 0 to page 1 of three reports 1, 3
            // and then the uuids of pages 0 and 1.
            listener.onPageContainerHmpPageChanged(
                flow.allLayersData,
                createPageContainerLayer(flow, pageContainer),
                currentIndex,
                pageContainer.movingPages.size,
                pageContainer.movingPages[previousIndex].pageUuid,
                pageContainer.movingPages[currentIndex].pageUuid,
                Listener.PageContainerHmpPageChangedLayer.MOVING
            )
        }

        override fun onCleared() {}

        override fun onIndexChanged(index: Int) {}
    }
}

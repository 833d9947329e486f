/*
 * Shows one page container of a dynamic-screen placement, built from the intent extras that
 * Launcher writes. The first page needs both the navigation session and the synchronized
 * configuration. showPageContainer runs in onCreate and again on each session or sync-status
 * callback; it shows a page once both exist and never again for this activity. Back presses are
 * reported to the SDK listener before the page view may handle them, and permission results go to
 * the permission manager. The listeners are added in onCreate and removed in onDestroy.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.ralvalor.android.sdk.dynamic_screen.internal.debug_indicator_view.DebugIndicatorView
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_view.PageContainerView
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager.CloseActionBehaviour
import rendaria.DynamicConfiguration
import rendaria.DynamicScreenGraphInternal
import rendaria.PlacementRequest
import rendaria.SessionController
import rendaria.SyncController

/**
 * Hosts the page container of a placement request: the root page container of the placement's
 * navigation graph once the navigation session has started, or the destination a navigate action
 * asked for.
 */
class PageContainerActivity : AppCompatActivity() {

    /**
     * The page container shown, null until the session and the configuration are available.
     */
    var pageContainer: DynamicConfiguration.PageContainer? = null
        private set

    /**
     * Rebuilt from the three placement extras on each onCreate, so the request survives activity
     * recreation through the intent.
     */
    private lateinit var placementRequest: PlacementRequest
    private lateinit var closeActionBehaviour: CloseActionBehaviour
    /**
     * Null opens the session's starting page container; a value names the page a navigate action
     * asked for.
     */
    private var destinationPageContainerUuid: String? = null
    private lateinit var pageContainerView: PageContainerView

    /**
     * Both listeners call the same showPageContainer, whose guard makes every call after the first
     * shown page do nothing.
     */
    private val sessionListener = SessionController.SessionListener { showPageContainer() }
    private val statusListener = SyncController.StatusListener { showPageContainer() }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Every extra except the destination uuid is required. A missing extras bundle, id, key or
        // close behaviour throws, so the activity must be started through Launcher. A missing
        // timestamp reads as 0.
        val extras = intent.extras!!
        placementRequest = PlacementRequest(
            extras.getString(EXTRA_PLACEMENT_REQUEST_ID)!!,
            extras.getString(EXTRA_PLACEMENT_KEY)!!,
            extras.getLong(EXTRA_PLACEMENT_REQUEST_TIMESTAMP)
        )
        // valueOf needs the exact constant name Launcher writes with name(); any other string
        // throws IllegalArgumentException.
        closeActionBehaviour = CloseActionBehaviour.valueOf(extras.getString(EXTRA_CLOSE_ACTION_BEHAVIOUR)!!)
        destinationPageContainerUuid = extras.getString(EXTRA_DESTINATION_PAGE_CONTAINER_UUID)
        // The placement layer starts the navigation session while this activity is created.
        super.onCreate(savedInstanceState)
        pageContainerView = PageContainerView(this)
        // The debug indicator shows over the page container while a debug screen is set.
        setContentView(FrameLayout(this).apply {
            addView(pageContainerView)
            // Added after the page view, so it is drawn above it, at its own size in the top end
            // corner.
            addView(DebugIndicatorView(context), FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP or Gravity.END))
        })
        // Registered only once the views exist, because a callback leads to showPageContainer,
        // which uses the lateinit pageContainerView.
        DynamicScreenGraphInternal.layerNavigationFlowManager.addListener(sessionListener)
        DynamicScreenGraphInternal.dynamicConfigurationSynchronizationManager.addStatusListener(statusListener)
        // Covers a session and configuration that were already available before the listeners were
        // added, when no callback would come.
        showPageContainer()
    }

    override fun onDestroy() {
        DynamicScreenGraphInternal.layerNavigationFlowManager.removeListener(sessionListener)
        DynamicScreenGraphInternal.dynamicConfigurationSynchronizationManager.removeStatusListener(statusListener)
        super.onDestroy()
    }

    private fun showPageContainer() {
        // A set pageContainer means a page is already shown. isFinishing stops a late callback
        // from building a page on a closing activity.
        if (pageContainer != null || isFinishing) return
        // Without a session or a configuration it returns and waits for the next callback.
        val layerNavigationFlow = DynamicScreenGraphInternal.layerNavigationFlowManager.session ?: return
        val configuration = DynamicScreenGraphInternal.dynamicConfigurationSynchronizationManager.dynamicConfiguration ?: return
        // A null destination uuid, or a null from getPageContainer, falls back through the elvis
        // to the session's starting page container.
        val shown = destinationPageContainerUuid?.let { configuration.getPageContainer(it) }
            ?: layerNavigationFlow.startingPageContainer
        // Set before show is called, so any callback fired during show finds the guard closed.
        pageContainer = shown
        pageContainerView.show(placementRequest, layerNavigationFlow, shown, object : PageContainerView.Listener {
            // The page container asks to be closed; the flag tells whether the task's other
            // activities close with it.
            override fun onResult(result: Boolean) {
                // true calls finishAffinity, which also closes the activities below this one in
                // the task that share its affinity; false finishes only this activity.
                if (result) finishAffinity() else finish()
            }
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The SDK listener hears every back press made while a session exists, whether or not the
        // page view then consumes it. The page container uuid is null if no page has been shown
        // yet.
        val layerNavigationFlow = DynamicScreenGraphInternal.layerNavigationFlowManager.session
        if (layerNavigationFlow != null) {
            DynamicScreenGraphInternal.listener.onBackPressed(
                layerNavigationFlow.allLayersData,
                placementRequest.placementKey,
                pageContainer?.pageContainerUuid
            )
        }
        // A page without a back button action leaves the back press to the activity.
        if (!pageContainerView.handleBackAction(closeActionBehaviour)) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The map copies the Array<out String> into the Array<String> the permission manager
        // takes.
        DynamicScreenGraphInternal.permissionManager.onRequestPermissionsResult(this, requestCode, permissions.map { it }.toTypedArray(), grantResults)
    }

    /**
     * Arguments of a page container opened by a navigation.
     */
    class Args private constructor(val destinationPageContainerUuid: String) {
        /**
         * Args can only be built through this Builder, and its single value is the destination
         * uuid.
         */
        class Builder(private val destinationPageContainerUuid: String) {
            fun build() = Args(destinationPageContainerUuid)
        }
    }

    object Launcher {
        @JvmStatic
        fun start(
            activity: Activity,
            placementRequest: PlacementRequest,
            args: Args?,
            closeActionBehaviour: CloseActionBehaviour
        ) {
            // Every extra is written from the request and the behaviour's name. Null args leaves
            // the destination extra null, which onCreate reads as "show the starting page".
            val intent = Intent(activity, PageContainerActivity::class.java)
                .putExtra(EXTRA_PLACEMENT_REQUEST_ID, placementRequest.id)
                .putExtra(EXTRA_PLACEMENT_KEY, placementRequest.placementKey)
                .putExtra(EXTRA_PLACEMENT_REQUEST_TIMESTAMP, placementRequest.requestTimestampMs)
                .putExtra(EXTRA_CLOSE_ACTION_BEHAVIOUR, closeActionBehaviour.name)
                .putExtra(EXTRA_DESTINATION_PAGE_CONTAINER_UUID, args?.destinationPageContainerUuid)
            activity.startActivity(intent)
        }
    }

    companion object {
        /**
         * The keys are private, so only Launcher and onCreate write and read these extras, and the
         * two must stay in step.
         */
        private const val EXTRA_PLACEMENT_REQUEST_ID = "ds_placement_request_id"
        private const val EXTRA_PLACEMENT_KEY = "ds_placement_key"
        private const val EXTRA_PLACEMENT_REQUEST_TIMESTAMP = "ds_placement_request_timestamp"
        private const val EXTRA_CLOSE_ACTION_BEHAVIOUR = "ds_close_action_behaviour"
        private const val EXTRA_DESTINATION_PAGE_CONTAINER_UUID = "ds_destination_page_container_uuid"

        /**
         * Shows the placement's root page container.
         */
        @JvmStatic
        fun start(activity: Activity, placementRequest: PlacementRequest, closeActionBehaviour: CloseActionBehaviour) {
            Launcher.start(activity, placementRequest, null, closeActionBehaviour)
        }
    }
}

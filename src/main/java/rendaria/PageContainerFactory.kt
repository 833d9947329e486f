/*
 * Wires an ActionRouter to a placement handler that opens each placement request in
 * PageContainerActivity; each createPageContainerProvider call builds a new router and launcher.
 */
package rendaria

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager

class PageContainerFactory {
    private fun createActivityLauncher(): ActionRouter.PlacementHandler {
        return PageContainerActivityLauncher()
    }

    fun createPageContainerProvider(): PageContainerInternalManager {
        return ActionRouter(
            createActivityLauncher()
        )
    }

    class PageContainerActivityLauncher : ActionRouter.PlacementHandler {
        override fun launch(
            activity: Activity,
            placementRequest: PlacementRequest,
            closeActionBehaviour: PageContainerManager.CloseActionBehaviour
        ) {
            // Forwards the activity, request and close behaviour unchanged.
            PageContainerActivity.start(activity, placementRequest, closeActionBehaviour)
        }
    }
}

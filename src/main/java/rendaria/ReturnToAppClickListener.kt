/*
 * Handles a click on a return-to-app view: it records the click as the return reason, notifies the
 * Listener and executes the action through the binder.
 */
package rendaria

import android.view.View
import com.ralvalor.android.sdk.dynamic_screen.action.ReturnToAppAction
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.AllLayersData
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.ReturnToAppReason
import rendaria.ActionHandler2.PageLocation

class ReturnToAppClickListener(
    private val action: ReturnToAppAction,
    private val actionBinder: ActionBinder,
    private val pageLocation: PageLocation
) : ThrottledClickListener() {
    override fun onThrottledClick(v: View) {
        // Set on the shared action before execution, so the executor sees the button-click reason.
        action.returnToAppReason = ReturnToAppReason.RETURN_TO_APP_BUTTON_CLICKED
        val executionContext = actionBinder.createExecutionContext(pageLocation)
        actionBinder.listener.onReturnToAppButtonClicked(
            allLayersData = AllLayersData(actionBinder.placementRequest),
            pageContainerUuid = actionBinder.pageContainerUuid
        )
        actionBinder.actionExecutor.execute(action, executionContext)
    }

}

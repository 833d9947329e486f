/*
 * Fans actions out to registered listeners and hands placement launches to the PlacementHandler
 * given at construction. startPlacementFor passes its arguments straight to that handler.
 * handleAction calls every registered listener in registration order with the action and its
 * container type, synchronously on the caller's thread.
 */
package rendaria

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import java.util.concurrent.CopyOnWriteArrayList

class ActionRouter(private val addOn: PlacementHandler) : PageContainerInternalManager {
    /**
     * Copy-on-write lets listeners add or remove themselves during handleAction, because each
     * dispatch iterates over a snapshot of the list.
     */
    private val listeners = CopyOnWriteArrayList<PageContainerInternalManager.ActionListener>()

    override fun startPlacementFor(
        activity: Activity,
        placementRequest: PlacementRequest,
        closeActionBehaviour: PageContainerManager.CloseActionBehaviour
    ) {
        addOn.launch(activity, placementRequest, closeActionBehaviour)
    }
    override fun handleAction(action: Action, actionLocation: PageContainerInternalManager.PageContainerType) {
        listeners.forEach { listener ->
            listener.onAction(action, actionLocation)
        }
    }
    override fun removeActionListener(listener: PageContainerInternalManager.ActionListener) {
        listeners.remove(listener)
    }
    override fun addActionListener(listener: PageContainerInternalManager.ActionListener) {
        // A repeated registration is ignored, so a listener receives each action once.
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    interface PlacementHandler {
        fun launch(
            activity: Activity,
            placementRequest: PlacementRequest,
            closeActionBehaviour: PageContainerManager.CloseActionBehaviour
        )
    }
}

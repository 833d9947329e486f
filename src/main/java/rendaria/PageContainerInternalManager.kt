package rendaria

import android.app.Activity

import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager

interface PageContainerInternalManager {
    fun startPlacementFor(
        activity: Activity,
        placementRequest: PlacementRequest,
        closeActionBehaviour: PageContainerManager.CloseActionBehaviour
    )

    fun handleAction(
        action: Action,
        actionLocation: PageContainerType
    )

    fun addActionListener(listener: ActionListener)
    fun removeActionListener(listener: ActionListener)

    /**
     * There can be 5 types of page containers.
     */
    enum class PageContainerType {
        HORIZONTAL_MULTI_PAGE_CONTAINER_STATIC_PAGE,
        HORIZONTAL_MULTI_PAGE_CONTAINER_MOVING_PAGE,
        HORIZONTAL_MULTI_PAGE_CONTAINER_FOREGROUND_PAGE,
        HORIZONTAL_MULTI_PAGE_CONTAINER_BACKGROUND_PAGE,
        SINGLE_PAGE_CONTAINER_PAGE
    }

    /**
     * Register an ActionListener in order to be notified for actions executed in a page container.
     */
    abstract class ActionListener {
        /**
         * Called with the action and the kind of page it ran in.
         */
        open fun onAction(action: Action, actionLocation: PageContainerType) {}
    }
}

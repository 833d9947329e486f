/*
 * Declares a callback that handles an Action together with the page container id and page id it
 * came from.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.action.Action

interface ActionHandler2 {
    fun handleAction(action: Action, location: PageLocation)

    data class PageLocation(
        val pageContainerId: String,
        val pageId: String
    ) {
        override fun toString(): String =
            "InstallationContext(pageContainerId=$pageContainerId, pageId=$pageId)"
    }
}

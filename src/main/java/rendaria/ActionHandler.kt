/*
 * Declares how an action is run, together with the page container, page and operation chain it
 * belongs to.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.action.Action

interface ActionHandler {
    fun execute(action: Action, executionContext: ExecutionContext)

    data class ExecutionContext(
        val pageContainerId: String,
        val pageId: String,
        val operationChain: Action.OperationChain
    )
}

/*
 * An action that lists permission names and picks which candidate follow-up actions run from the
 * permission result and its fixed condition.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

internal class PermissionAction(
    targetResId: Int,
    val permissionNames: List<String>,
    private val executeNextActionsCondition: ExecuteNextActionsCondition,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {

    /**
     * Returns a new mutable copy of the candidates when the condition matches, else an empty list.
     * For example, PERMISSION_DENIED with permissionGranted true gives an empty list, and ALWAYS
     * ignores the flag.
     */
    fun selectNextActions(permissionGranted: Boolean) =
            when (executeNextActionsCondition) {
                ExecuteNextActionsCondition.PERMISSION_GRANTED -> if (permissionGranted) nextActionCandidates.toMutableList() else emptyList()
                ExecuteNextActionsCondition.PERMISSION_DENIED -> if (!permissionGranted) nextActionCandidates.toMutableList() else emptyList()
                ExecuteNextActionsCondition.ALWAYS -> nextActionCandidates.toMutableList()
            }

    /**
     * Chosen once at construction, this decides which permission outcome lets the follow-up
     * actions run.
     */
    enum class ExecuteNextActionsCondition {
        PERMISSION_GRANTED,
        PERMISSION_DENIED,
        ALWAYS
    }
}

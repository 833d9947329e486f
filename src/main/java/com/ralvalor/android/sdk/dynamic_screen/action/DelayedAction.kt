/*
 * Action that carries a delay in milliseconds. delayMs is stored without any check, so zero or
 * negative values pass through as given.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.Keep
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction
import java.util.ArrayList
import java.util.Collections

@Keep
class DelayedAction(
        targetResId: Int,
        val delayMs: Long,
        nextActionCandidates: List<Action>,
        filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    /**
     * Read-only copy of the constructor list, isolated from later changes by the caller.
     */
    private val nextActionCandidatesInternal = Collections.unmodifiableList(ArrayList(nextActionCandidates))
    override val nextActionCandidates: List<Action>
        get() = nextActionCandidatesInternal
}

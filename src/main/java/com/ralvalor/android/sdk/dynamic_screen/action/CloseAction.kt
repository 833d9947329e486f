/*
 * Close action whose reason and finish-affinity flag are changed after construction through public
 * setters, while the properties stay read-only from outside. The reason starts as OTHER and the
 * flag as false. A companion helper pushes one flag value down a whole action tree.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.Keep
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import rendaria.BaseAction
import java.util.ArrayList
import java.util.Collections

@Keep
class CloseAction(
        targetResId: Int,
        nextActionCandidates: List<Action>,
        filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {

    internal var closeReason: Listener.CloseReason = Listener.CloseReason.OTHER
        private set

    internal var finishAffinity = false
        private set

    /**
     * A snapshot of the constructor list, so the recursive walk below sees the candidates as they
     * were when this action was built.
     */
    private val nextActionCandidatesInternal = Collections.unmodifiableList(ArrayList(nextActionCandidates))
    override val nextActionCandidates: List<Action>
        get() = nextActionCandidatesInternal

    fun setCloseReason(closeReason: Listener.CloseReason) {
        this.closeReason = closeReason
    }

    fun setFinishAffinity(finishAffinity: Boolean) {
        this.finishAffinity = finishAffinity
    }

    companion object {
        // Applies the flag to every CloseAction reachable from the given action.
        fun propagateFinishAffinity(action: Action, finishAffinity: Boolean) {
            // Checks the action itself first, then recurses depth-first into each candidate. An
            // action reachable by two paths is set twice with the same value. With no visited set,
            // the candidate graph must be free of cycles.
            if (action is CloseAction) {
                action.setFinishAffinity(finishAffinity)
            }
            for (candidateAction in action.nextActionCandidates) {
                propagateFinishAffinity(candidateAction, finishAffinity)
            }
        }
    }
}

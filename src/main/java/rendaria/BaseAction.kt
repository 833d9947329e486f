/*
 * Shared base holding an action's target id, filter and read-only next candidates.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import java.util.ArrayList
import java.util.Collections

abstract class BaseAction(
    override val targetResId: Int,
    nextActionCandidates: List<Action>,
    override val filter: Filter
) : Action {
    /**
     * Copied before wrapping, so later edits to the caller's list do not show here.
     */
    override val nextActionCandidates = Collections.unmodifiableList(ArrayList(nextActionCandidates))
}

/*
 * A public action, unlike the others in this package, that carries a reason for returning to the
 * app which can be changed after construction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import rendaria.BaseAction

class ReturnToAppAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter) : BaseAction(targetResId, nextActionCandidates, filter) {
    /**
     * Starts as OTHER and stays so unless set later. toString shows only this value.
     */
    var returnToAppReason: Listener.ReturnToAppReason = Listener.ReturnToAppReason.OTHER
    override fun toString() = "ReturnToAppAction(returnToAppReason=$returnToAppReason)"
}

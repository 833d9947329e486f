/*
 * Action that adds emailResId, a second resource id, to the usual BaseAction fields.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.Keep
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

@Keep
class ForgetPasswordAction(
        targetResId: Int,
        val emailResId: Int,
        nextActionCandidates: List<Action>,
        filter: Filter
) :
        BaseAction(targetResId, nextActionCandidates, filter) {

    /**
     * The output omits targetResId and filter. Printing the candidate list calls each follow-up's
     * own toString in turn.
     */
    override fun toString(): String {
        return "ForgetPasswordAction(emailResId=" + emailResId + ", nextActionCandidates=" + nextActionCandidates + ")"
    }
}

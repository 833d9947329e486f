/*
 * An action that names the terms checkbox by resource id and carries an inverse flag for it. The
 * other arguments go to BaseAction unchanged.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

internal class RegisterAppleAction (
    targetResId: Int,
    val termsAcceptanceCheckboxResId: Int,
    val termsAcceptanceCheckboxInverse: Boolean,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    /**
     * The text labels the candidates nextActionCandidatesInternal rather than by the property's
     * name, and omits the target id and filter.
     */
    override fun toString() = "RegisterAppleAction(termsAcceptanceCheckboxResId=$termsAcceptanceCheckboxResId, termsAcceptanceCheckboxInverse=$termsAcceptanceCheckboxInverse, nextActionCandidatesInternal=$nextActionCandidates)"
}

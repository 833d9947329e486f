/*
 * An action that names the email field and the terms checkbox by resource id and carries an
 * inverse flag for the checkbox. It has no password field, and the rest goes to BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

internal class RegisterWithoutPasswordAction (
    targetResId: Int,
    val emailResId: Int,
    val termsAcceptanceCheckboxResId: Int,
    val termsAcceptanceCheckboxInverse: Boolean,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    /**
     * Shows the three extra fields and the candidates, which are labelled
     * nextActionCandidatesInternal; the target id and filter are omitted.
     */
    override fun toString() = "RegisterWithoutPasswordAction(emailResId=$emailResId, termsAcceptanceCheckboxResId=$termsAcceptanceCheckboxResId, termsAcceptanceCheckboxInverse=$termsAcceptanceCheckboxInverse, nextActionCandidatesInternal=$nextActionCandidates)"
}

/*
 * An action that names the email field, the password field and the terms checkbox by resource id,
 * plus an inverse flag for that checkbox. The rest goes to BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

internal class RegisterAction (
    targetResId: Int,
    val emailResId: Int,
    val passwordResId: Int,
    val termsAcceptanceCheckboxResId: Int,
    val termsAcceptanceCheckboxInverse: Boolean,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    /**
     * Includes all four extra fields and the candidates, but not the target resource id or the
     * filter.
     */
    override fun toString() = "RegisterAction(emailResId=$emailResId, passwordResId=$passwordResId, termsAcceptanceCheckboxResId=$termsAcceptanceCheckboxResId, termsAcceptanceCheckboxInverse=$termsAcceptanceCheckboxInverse, nextActionCandidates=$nextActionCandidates)"
}

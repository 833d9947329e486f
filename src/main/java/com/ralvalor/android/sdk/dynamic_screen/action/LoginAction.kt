/*
 * Action that carries the resource ids of an email field and a password field in addition to what
 * BaseAction takes, and only stores them.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

class LoginAction :
    BaseAction {

    @get:JvmName("getEmailResId") val emailResId: Int
    @get:JvmName("getPasswordResId") val passwordResId: Int


    /**
     * The constructor is internal, so instances come only from code in this module, and the ids
     * are stored exactly as given.
     */
    internal constructor(
        targetResId: Int,
        emailResId: Int,
        passwordResId: Int,
        nextActionCandidates: List<Action>,
        filter: Filter
    ) : super(
        targetResId = targetResId,
        nextActionCandidates = nextActionCandidates,
        filter = filter
    ) {
        this.emailResId = emailResId
        this.passwordResId = passwordResId
    }
    /**
     * Also prints the next action candidates that BaseAction holds.
     */
    override fun toString(): String {
        return "LoginAction(emailResId=$emailResId, passwordResId=$passwordResId, " +
            "nextActionCandidatesInternal=$nextActionCandidates)"
    }
}

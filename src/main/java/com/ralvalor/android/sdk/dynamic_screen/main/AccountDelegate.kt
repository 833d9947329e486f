package com.ralvalor.android.sdk.dynamic_screen.main

import android.app.Activity

/**
 * Host-app hooks for account actions; each call must end in exactly one succeeded or failed on its
 * completion.
 */
interface AccountDelegate {

    fun handleLogin(activity: Activity, email: String, password: String, loginCompletion: LoginCompletion)

    /**
     * Overload for login through an AuthenticationType provider instead of email and password.
     */
    fun handleLogin(activity: Activity, authenticationType: AuthenticationType, loginCompletion: LoginCompletion)

    /**
     * termsAccepted carries the user's terms choice into registration.
     */
    fun handleRegister(activity: Activity, email: String, password: String?, termsAccepted: Boolean, registerCompletion: RegisterCompletion)

    fun handleRegister(activity: Activity, authenticationType: AuthenticationType, termsAccepted: Boolean, registerCompletion: RegisterCompletion)

    fun handleForgetPassword(activity: Activity, email: String, forgetPasswordCompletion: ForgetPasswordCompletion)

    /**
     * Result of a login request.
     */
    interface LoginCompletion {

        /**
         * The login action was successful.
         */
        fun succeeded()

        /**
         * The login action failed.
         */
        fun failed()
    }

    /**
     * Result of a register request.
     */
    interface RegisterCompletion {

        /**
         * The register action was successful.
         */
        fun succeeded()

        /**
         * The register action failed.
         */
        fun failed()
    }

    /**
     * Result of a reset password request.
     */
    interface ForgetPasswordCompletion {

        /**
         * The reset password action was successful.
         */
        fun succeeded()

        /**
         * The reset password action failed.
         */
        fun failed()
    }

}

/*
 * Contract exposing user account and offer flags, plus listeners notified through a no-argument
 * callback.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

interface UserQualifier {

    val isPremium: Boolean
    val isAccountRegistered: Boolean
    val isAccountValidated: Boolean
    val isEligibleForIntroOffer: Boolean

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    /**
     * Nothing is passed to onChanged, so listeners re-read the four flags themselves.
     */
    fun interface Listener {
        fun onChanged()
    }
}

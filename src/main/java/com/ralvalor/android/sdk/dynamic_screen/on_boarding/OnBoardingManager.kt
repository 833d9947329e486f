/*
 * Contract tracking whether onboarding is complete, letting callers mark it done and register
 * listeners.
 */
package com.ralvalor.android.sdk.dynamic_screen.on_boarding

interface OnBoardingManager {

    val isOnBoardingComplete: Boolean

    fun addListener(listener: Listener)

    fun markOnBoardingComplete()

    fun removeListener(listener: Listener)

    /**
     * Listeners receive no value and read isOnBoardingComplete again.
     */
    fun interface Listener {
        fun onChanged()
    }
}

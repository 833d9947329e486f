/*
 * Contract for starting synchronization, reading its three-state status, and subscribing to status
 * changes.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

interface SynchronizationManager {
    fun startSynchronization()

    fun getStatus(): Status

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    enum class Status { IDLE, SYNCHRONIZING, SYNCHRONIZED }

    /**
     * The callback carries no status, so listeners read getStatus() when notified.
     */
    fun interface Listener {
        fun onStatusChanged()
    }
}

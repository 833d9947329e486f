package zalleto

import com.ralvalor.sdk.eventkit.EventLogger
import com.ralvalor.sdk.eventkit.EventModule

/**
 * Reports App's events and provides [EventLogger].
 */
interface EventManager {

    /**
     * Must run before getEventLogger is passed to other modules that log through it.
     */
    fun initialize()
    /**
     * Adds event listener.
     * @param listener listener to be added.
     */
    fun addListener(listener: EventListener)

    fun logReport(reportKind: String, reportContent: String)

    /**
     * Removes event listener.
     * @param listener listener to remove.
     */
    fun removeListener(listener: EventListener)

    /**
     * Returns [EventLogger] for this module.
     */
    fun getEventLogger(): EventLogger

    /**
     * Returns the [EventModule] behind the logger, to add interceptors to.
     */
    fun getEventModule(): EventModule

    interface EventListener {
        /**
         * Called when an event should prompt listeners to re-read initialization status.
         */
        fun onEvent()
    }
}

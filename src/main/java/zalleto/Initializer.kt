package zalleto

import com.ralvalor.sdk.publishing.Configuration
import com.ralvalor.sdk.publishing.InitializationStatus
import com.ralvalor.sdk.publishing.Listener

/**
 * The initialization Manager handling modules initializations and dependencies
 */
interface Initializer {

    /**
     * Initializes all modules.
     */
    fun initialize(configuration: Configuration)

    /**
     * Adds listener for initialization state change.
     *
     * @param listener an initialization listener
     */
    fun addListener(listener: Listener)

    /**
     * Removes an initialization listener.
     */
    fun removeListener(listener: Listener)

    /**
     * Returns status of the modules initialization.
     */
    fun getInitializationStatus(): InitializationStatus
}

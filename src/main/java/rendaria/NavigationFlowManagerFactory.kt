/*
 * Wires a NavigationFlowManager to the shared application, listener, clock and key source held by
 * DynamicScreenGraphInternal.
 */
package rendaria

import android.app.Application

internal class NavigationFlowManagerFactory {
    /**
     * Each call builds a separate manager with its own flow state and listeners.
     */
    fun createNavigationFlowManager(): SessionController {
        val context = DynamicScreenGraphInternal.context
        // Requires DynamicScreenGraphInternal.context to be the Application, otherwise the cast throws.
        return NavigationFlowManager(
            application = context as Application,
            listener = DynamicScreenGraphInternal.listener,
            timeManager = DynamicScreenGraphInternal.timeManager,
            uuidManager = DynamicScreenGraphInternal.uuidManager
        )
    }
}

package rendaria

import android.app.Application

internal class NavigationFlowManagerFactory {
    fun createNavigationFlowManager(): SessionController {
        val context = ServiceLocator.context
        // Requires ServiceLocator.context to be the Application, otherwise the cast throws.
        return NavigationFlowManager(
            application = context as Application,
            listener = ServiceLocator.listener,
            timeManager = ServiceLocator.timeManager,
            uuidManager = ServiceLocator.userQualifier
        )
    }
}

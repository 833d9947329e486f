/*
 * Builds a new dynamic screen publishing manager from the shared base config and context on each
 * call.
 */
package zalleto

class DynamicScreenManagerFactory {
    fun create(): PublishingSdk {
        return DynamicScreenManagerImpl(
            AppContextHolder.baseConfigManager, AppContextHolder.context
        )
    }
}

/*
 * Creates a new event manager from the shared base config on each call.
 */
package zalleto

class EventManagerFactory {
    fun create(): EventManager {
        return EventManagerImpl(AppContextHolder.baseConfigManager)
    }
}

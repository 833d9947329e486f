/*
 * Starts SessionsKit with the base configuration when initialize is called.
 */
package zalleto

import com.ralvalor.sdk.sessionskit.SessionsKit

class SessionsInitializer(private val baseConfigManager: BaseConfigManager) : Initializable {
    override fun initialize() {
        SessionsKit.init(baseConfigManager.baseConfig)
    }

}

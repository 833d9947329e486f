/*
 * Records each beat as a debug log line instead of sending anything.
 */
package melvovik

import com.ralvalor.sdk.basekit.log.Logger

class HeartbeatSenderLog(
    private val logger: Logger
) : Heartbeat {

    override fun beat() {
        logger.logDebug("sessions-kit", "HeartbeatSenderLog#send()")
    }

}

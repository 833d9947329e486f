/*
 * Holds one process-wide configuration, created once by the companion init. It builds the session
 * emitter, heartbeat sender and logger lazily on first access, and the emitter and sender share
 * one logger. The emitter and sender getters throw NullPointerException if read before init.
 */
package melvovik

import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.sdk.basekit.log.AndroidLogger
import com.ralvalor.sdk.basekit.log.Logger
import com.ralvalor.sdk.basekit.log.SilentLogger
import com.ralvalor.sdk.sessionskit.SessionsKitConfig

class SessionsKit2 private constructor(
    private val config: BaseConfig,
    private val sessionsKitConfig: SessionsKitConfig
) {

    private val emitterLazy = lazy { createEmitter() }
    private val senderLazy = lazy { createSender() }
    private val loggerLazy = lazy { createLogger() }

    companion object {
        private var instance: SessionsKit2? = null

        val emitter: SessionController
            get() {
                return instance!!.lazyEmitter()
            }

        val sender: Heartbeat
            get() {
                return instance!!.lazySender()
            }

        fun init(baseConfig: BaseConfig, sessionsKitConfig: SessionsKitConfig) {
            // Later calls keep the first configuration, even when they pass different values.
            if (instance != null) return
            instance = SessionsKit2(baseConfig, sessionsKitConfig)
        }
    }

    private fun createEmitter(): SessionController {
        return HeartbeatEmitterAndroid(
            frequency = sessionsKitConfig.frequencyInMillis,
            deathDelay = sessionsKitConfig.deathDelayInMillis,
            logger = lazyLogger()
        )
    }

    private fun createSender(): Heartbeat {
        // When isDebug is set, the HTTP sender is wrapped in a group whose log sender runs first,
        // so each beat is logged before its request is enqueued.
        var sender: Heartbeat = HeartbeatSenderHttp(config, sessionsKitConfig.okHttpClient, logger = lazyLogger())
        if (config.isDebug) {
            sender = HeartbeatSenderGroup(
                listOf(
                    HeartbeatSenderLog(logger = lazyLogger()),
                    sender
                )
            )
        }
        return sender
    }

    private fun createLogger(): Logger {
        // Debug output goes to AndroidLogger only when isDebug is set; otherwise logging is
        // silenced.
        return if (config.isDebug) AndroidLogger(true) else SilentLogger()
    }

    private fun lazyEmitter(): SessionController = emitterLazy.value

    private fun lazySender(): Heartbeat = senderLazy.value

    private fun lazyLogger(): Logger = loggerLazy.value

}

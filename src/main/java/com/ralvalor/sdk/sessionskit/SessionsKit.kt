package com.ralvalor.sdk.sessionskit

import com.ralvalor.sdk.basekit.BaseConfig
import melvovik.ActivityTracker
import melvovik.SessionsKit2

object SessionsKit {
    /**
     * Initialize the SDK with your [BaseConfig].
     *
     * @param baseConfig Your base configuration, with app key, installation id, etc.
     * @param sessionsKitConfig Sessions kit related configuration : flushing time interval, okhttp client...
     */
    fun init(
        baseConfig: BaseConfig,
        sessionsKitConfig: SessionsKitConfig = SessionsKitConfig()) {
        // SessionsKit2 is initialized first because the tracker below reads its emitter and
        // sender, which it exposes after init.
        SessionsKit2.init(baseConfig, sessionsKitConfig)
        // The activity tracker starts last, once the emitter and sender exist, and is keyed on the
        // app from baseConfig.
        ActivityTracker.init(
            app = baseConfig.app,
            heartbeatEmitter = SessionsKit2.emitter,
            heartbeatSender = SessionsKit2.sender)
    }
}

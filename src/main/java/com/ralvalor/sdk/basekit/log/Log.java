/*
 * Static logging front end: each call forwards to whichever Logger was installed last, read at the
 * time of the call. Until install is called, the default SilentLogger discards all output.
 */
package com.ralvalor.sdk.basekit.log;

import com.ralvalor.sdk.basekit.Precondition;

public final class Log {

    // by default, the first Logger is a SilentLogger.
    // => Developers MUST install a logger themself.
    private static Logger logger = new SilentLogger();

    private Log() {
        // private
    }

    public static Logger getCurrentLogger() {
        return logger;
    }

    /**
     * Replaces the logger for all later calls across the whole process. Null is rejected with
     * NullPointerException, and the previous logger stays in place.
     */
    public static void install(Logger logger) {
        Precondition.checkNotNull(logger);
        Log.logger = logger;
    }

    public static void d(String tag, String message) {
        logger.logDebug(tag, message);
    }

    public static void w(String tag, String message) {
        logger.logWarning(tag, message);
    }

    public static void e(String tag, String message) {
        logger.logError(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        logger.logError(tag, message, throwable);
    }
}

/*
 * No-op Logger that discards every message. Log starts with one, so calls made before install
 * produce no output and no failure.
 */
package com.ralvalor.sdk.basekit.log;

public class SilentLogger implements Logger {
    @Override
    public void logDebug(String tag, String message) {
        // dummy
    }

    @Override
    public void logWarning(String tag, String message) {
        // dummy
    }

    @Override
    public void logError(String tag, String message) {
        // dummy
    }

    @Override
    public void logError(String tag, String message, Throwable throwable) {
        // dummy
    }
}

/*
 * Writes messages to android.util.Log. Debug output is dropped unless it was enabled at
 * construction, while warnings and errors are always written.
 */
package com.ralvalor.sdk.basekit.log;

public class AndroidLogger implements Logger {

    /**
     * Fixed for each instance; to change debug output, install a new logger.
     */
    private final boolean debugEnabled;

    public AndroidLogger(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    @Override
    public void logDebug(String tag, String message) {
        if (!debugEnabled) {
            return;
        }

        android.util.Log.d(tag, message);
    }

    @Override
    public void logWarning(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    @Override
    public void logError(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    @Override
    public void logError(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }
}

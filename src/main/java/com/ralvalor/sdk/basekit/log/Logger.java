/*
 * Contract behind Log's static methods: one method per level, plus an error variant carrying a
 * throwable.
 */
package com.ralvalor.sdk.basekit.log;

public interface Logger {

    void logDebug(String tag, String message);

    void logWarning(String tag, String message);

    void logError(String tag, String message);

    void logError(String tag, String message, Throwable throwable);
}

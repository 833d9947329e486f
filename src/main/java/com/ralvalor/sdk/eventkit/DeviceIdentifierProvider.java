package com.ralvalor.sdk.eventkit;

import android.content.Context;

/**
 * Implementations may block, because callers run getId off the main thread.
 */
public interface DeviceIdentifierProvider {
    /**
     * Return the current device identifier, it can be null.
     * This method will be called in a background thread.
     * @param context the context to use in this method
     * @return the current device identifier, it can be null.
     */
    String getId(Context context);
}

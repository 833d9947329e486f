package com.ralvalor.sdk.eventkit;

/**
 * Internet connectivity data source.
 */
interface NetworkStatus {
    /**
     * Returns if the device is online.
     *
     * @return true if device is online, false otherwise
     */
    boolean isOnline();
}

/*
 * A static holder for the device manufacturer string read from Build; the private constructor
 * prevents instances.
 */
package com.ralvalor.sdk.eventkit;

import android.os.Build;

/**
 * Gives the vendor of the device the events are sent from.
 */
final class VendorIdProvider {

    /**
     * @return the device vendor as the build names it (never null: the build says "unknown" when it
     * has none).
     */
    public static String getVendorId() {
        return Build.MANUFACTURER;
    }

    private VendorIdProvider() {
    }
}

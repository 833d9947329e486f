package com.ralvalor.sdk.adskit.ilrd;

/**
 * Holds error identifiers for impression level revenue data.
 */
public abstract class ILRDEventError {
    /**
     * Error used when a callback receives no impression data from the SDK, so no ILRD
     * can be broadcast.
     */
    public static final String NO_IMPRESSION_DATA = "irld_no_impression_data";
}

/*
 * Lists the two mobile service kinds, GMS and HMS, as enum constants.
 */
package com.ralvalor.sdk.basekit.device_type;

public enum MobileService {
    GMS,
    HMS,
}

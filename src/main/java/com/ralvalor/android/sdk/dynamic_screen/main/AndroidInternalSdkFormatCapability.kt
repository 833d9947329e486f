/*
 * Capability whose identifier is the given format string, returned unchanged.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

class AndroidInternalSdkFormatCapability(private val androidInternalSdkFormat: String) : Capability() {
    override fun toCommonIdentifier(): String {
        return androidInternalSdkFormat
    }
}

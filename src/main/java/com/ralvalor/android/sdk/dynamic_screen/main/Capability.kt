/*
 * Sealed base for capabilities, each rendered as a string by toCommonIdentifier.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

import rendaria.SdkFormats

sealed class Capability {
    companion object {
        /**
         * Built once, with one AndroidInternalSdkFormatCapability for each entry of
         * SdkFormats.formats.
         */
        val SDK_CAPABILITIES: Set<Capability> = computeSdkCapabilities()

        private fun computeSdkCapabilities(): Set<Capability> {
            return SdkFormats.formats
                .map { AndroidInternalSdkFormatCapability(it) }
                .toSet()
        }
    }
    abstract fun toCommonIdentifier(): String
}

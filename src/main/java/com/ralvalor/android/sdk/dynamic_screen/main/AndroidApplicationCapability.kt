/*
 * Capability identified by the prefix plus the version, so version 3 gives
 * android_application_format_3; equal versions compare equal.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

internal data class AndroidApplicationCapability(private val version: Int) : Capability() {
    companion object {
        const val PREFIX = "android_application_format_"
    }

    override fun toCommonIdentifier(): String {
        return "$PREFIX$version"
    }
}

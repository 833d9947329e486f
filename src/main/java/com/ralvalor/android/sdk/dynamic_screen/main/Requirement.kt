/*
 * Sealed base for requirements, each reducible to a string identifier.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

sealed class Requirement {
    companion object {
        val SDK_REQUIREMENTS = emptySet<Requirement>()
    }

    abstract fun toCommonIdentifier(): String
}

/*
 * Turns a required screen orientation into a string identifier such as "orientation_portrait".
 */
package com.ralvalor.android.sdk.dynamic_screen.main

data class OrientationRequirement(
    private val orientation: Orientation
) : Requirement() {
    enum class Orientation {
        PORTRAIT,
        LANDSCAPE
    }

    /**
     * Exhaustive when: a new Orientation value must get its own suffix here.
     */
    override fun toCommonIdentifier(): String {
        return "orientation_${
            when (orientation) {
                Orientation.PORTRAIT -> "portrait"
                Orientation.LANDSCAPE -> "landscape"
            }
        }"
    }
}

/*
 * Maps a lowercase id string to an orientation, then to an Android activity orientation flag.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

import android.content.pm.ActivityInfo
import kotlin.jvm.JvmStatic

enum class ForceOrientation(private val id: String) {
    NONE("none"),
    PORTRAIT("portrait"),
    LANDSCAPE("landscape");

    val androidOrientationFlag: Int
        get() = when (this) {
            // NONE has no flag, so reading this property on it throws.
            NONE -> throw IllegalStateException("Unsupported ForceOrientation value : $this")
            PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }

    companion object {
        /**
         * Exact, case-sensitive match; an unknown id gives null.
         */
        @JvmStatic
        fun getForceOrientationFromId(id: String): ForceOrientation? =
            values().firstOrNull { it.id == id }
    }
}

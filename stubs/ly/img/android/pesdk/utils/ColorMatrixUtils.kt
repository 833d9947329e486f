/*
 * Stand-in for the photo-editor SDK's ColorMatrixUtils: colour matrices for a saturation, contrast or
 * brightness change (0: none, -1..1) and for an opacity (1: opaque).
 */
package ly.img.android.pesdk.utils

import android.graphics.ColorMatrix

object ColorMatrixUtils {
    @JvmStatic
    fun generateSaturationMatrix(saturation: Float) = ColorMatrix().apply { setSaturation(1 + saturation) }

    @JvmStatic
    fun generateContrastMatrix(contrast: Float): ColorMatrix {
        val scale = 1 + contrast
        val translate = 127.5f * (1 - scale)
        return ColorMatrix(
            floatArrayOf(
                scale, 0f, 0f, 0f, translate,
                0f, scale, 0f, 0f, translate,
                0f, 0f, scale, 0f, translate,
                0f, 0f, 0f, 1f, 0f,
            )
        )
    }

    @JvmStatic
    fun generateBrightnessMatrix(brightness: Float): ColorMatrix {
        val translate = 255 * brightness
        return ColorMatrix(
            floatArrayOf(
                1f, 0f, 0f, 0f, translate,
                0f, 1f, 0f, 0f, translate,
                0f, 0f, 1f, 0f, translate,
                0f, 0f, 0f, 1f, 0f,
            )
        )
    }

    @JvmStatic
    fun generateOpacityMatrix(opacity: Float) = ColorMatrix().apply { setScale(1f, 1f, 1f, opacity) }
}

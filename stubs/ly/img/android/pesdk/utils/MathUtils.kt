/* Stand-in for the photo-editor SDK's math helpers: clamping a value into a range (min first, then max). */
package ly.img.android.pesdk.utils

object MathUtils {
    @JvmStatic
    fun clamp(value: Double, min: Double, max: Double): Double = if (value < min) min else if (value > max) max else value

    @JvmStatic
    fun clamp(value: Float, min: Int, max: Int): Float = value.clamp(min.toFloat(), max.toFloat())
}

fun Float.clamp(min: Float, max: Float): Float = if (this < min) min else if (this > max) max else this

fun Long.clamp(min: Long, max: Long): Long = if (this < min) min else if (this > max) max else this

/** This amount of time, from one unit into another. */
fun Long.convert(from: java.util.concurrent.TimeUnit, to: java.util.concurrent.TimeUnit): Long = to.convert(this, from)

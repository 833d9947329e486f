/* Stand-in for the photo-editor SDK's Kotlin extensions: a value but at least / at most another. */
package ly.img.android.pesdk.kotlin_extension

fun <T : Comparable<T>> butMin(value: T, min: T): T = if (value < min) min else value

fun <T : Comparable<T>> butMax(value: T, max: T): T = if (value > max) max else value

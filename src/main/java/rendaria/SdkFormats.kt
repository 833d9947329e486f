/*
 * Exposes the supported format identifiers, built from the listed version numbers.
 */
package rendaria

class SdkFormats() {
    companion object {
        private val formatVersions = listOf<Int>(2)
        val formats = formatVersions.map { version -> "android_internal_sdk_format_" + version.toString() }
    }
}

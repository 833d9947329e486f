/*
 * Single-method contract through which callers obtain the parsed PublishingBundle.
 */
package zalleto

interface BundleProvider {
    fun getBundle(): PublishingBundle
}

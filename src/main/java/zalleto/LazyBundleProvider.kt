/*
 * Defers reading the bundle asset until the first getBundle call, then returns the same parsed
 * PublishingBundle on later calls.
 */
package zalleto

import android.content.Context

class LazyBundleProvider(context: Context) : BundleProvider {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls load only once. If
     * BundleLoader throws, nothing is cached and the next getBundle tries again.
     */
    private val bundle: Lazy<PublishingBundle> = lazy { loadBundle(context) }
    private fun getCachedBundle(): PublishingBundle = bundle.value
    override fun getBundle(): PublishingBundle = getCachedBundle()
    fun loadBundle(context: Context): PublishingBundle = BundleLoader().loadBundle(context)
}

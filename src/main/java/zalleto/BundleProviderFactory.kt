/*
 * Each call builds a new LazyBundleProvider from AppContextHolder.context, so separate providers
 * do not share a cache.
 */
package zalleto

class BundleProviderFactory() {
    fun createProvider(): BundleProvider = LazyBundleProvider(context = AppContextHolder.context)
}

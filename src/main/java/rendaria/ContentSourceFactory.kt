/*
 * Assembles the content-loading chain: every read of contentClient builds a fresh
 * AssetAwareRequestSource that combines an HTTP source and a packaged-asset source, both gated by
 * the device's connectivity. The HTTP side shares one OkHttpClient that is built on first use and
 * reused afterwards.
 */
package rendaria

import android.content.Context
import android.net.ConnectivityManager

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

internal class ContentSourceFactory {

    /**
     * Read at construction, so DynamicScreenGraphInternal.context must already be set before this
     * factory is created.
     */
    private val context = DynamicScreenGraphInternal.context
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val okHttpClientLazy: Lazy<OkHttpClient> = lazy { buildOkHttpClient() }

    val contentClient: TemplateProcessor
        get() = createContentClient()

    private fun createContentClient(): TemplateProcessor {
        return AssetAwareRequestSource(
            DynamicScreenGraphInternal.debugController,
            createRetryingClient(),
            createAssetClient()
        )
    }

    private fun createAssetClient(): TemplateProcessor {
        return NetworkAssetManager(
            debugManager = DynamicScreenGraphInternal.debugController,
            assetManager = context.assets,
            addOn = NetworkAddOn()
        )
    }

    private fun createRetryingClient(): TemplateProcessor {
        // The first call here triggers buildOkHttpClient; later calls return that same client.
        val okHttpClient = lazyOkHttpClient
        return HttpRequestSource(
            okHttpClient,
            SafeFileWriter(),
            this::isNetworkConnected
        )
    }

    private fun buildOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .build()
    }

    private val lazyOkHttpClient: OkHttpClient
        get() {
            return okHttpClientLazy.value
        }

    private fun isNetworkConnected(): Boolean {
        // With no active network, activeNetworkInfo is null, so the result is false.
        return connectivityManager.activeNetworkInfo?.isConnectedOrConnecting == true
    }

    private inner class NetworkAddOn : NetworkAssetManager.AddOn {
        /**
         * Lets the asset manager reuse the connectivity check that the HTTP source also receives.
         */
        override fun isEnabled(): Boolean {
            return isNetworkConnected()
        }
    }
}

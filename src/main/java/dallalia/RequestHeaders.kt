/*
 * Turns a BillingConfig into six fixed app and SDK identification headers and attaches them to an
 * OkHttp request builder. buildHeaders is the single source of both the header names and their
 * values.
 */
package dallalia

import com.ralvalor.sdk.billingkit.BillingConfig
import okhttp3.Request

object RequestHeaders {
    const val APP_ID_HEADER = "X-App-Id"
    const val APP_KEY_HEADER = "X-App-Key"
    const val APP_VERSION_HEADER = "X-App-Version"
    const val DEVICE_TYPE_HEADER = "X-Device-Type"
    const val SDK_VERSION_HEADER = "X-Sdk-Version"
    const val ENV_HEADER = "X-Env"

    @JvmStatic
    fun addHeaders(
        builder: Request.Builder,
        config: BillingConfig,
    ) {
        // addHeader appends rather than replaces, so calling this twice on one builder duplicates
        // every header.
        buildHeaders(config).forEach { (key, value) -> builder.addHeader(key, value) }
    }

    fun buildHeaders(config: BillingConfig): Map<String, String> =
        hashMapOf(
            APP_ID_HEADER to config.appId,
            APP_KEY_HEADER to config.appToken,
            APP_VERSION_HEADER to config.appVersionName,
            DEVICE_TYPE_HEADER to "android",
            SDK_VERSION_HEADER to config.sdkVersionName,
            ENV_HEADER to if (config.isProductionBuild) "prod" else "dev",
        )
}

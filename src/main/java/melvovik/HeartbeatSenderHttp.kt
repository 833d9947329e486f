/*
 * Sends each heartbeat as an asynchronous HTTP POST with an empty body to the ping path. It uses
 * the development base URL when BaseConfig.isDebug is set and the production one otherwise. Each
 * request carries installation, app key, device type, app version and SDK version headers, taken
 * from BaseConfig and from constants. One shared callback only logs the outcome, so failures are
 * not retried and beat never reports a result to its caller.
 */
package melvovik

import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.sdk.basekit.log.Logger
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class HeartbeatSenderHttp(
    private val baseConfig: BaseConfig,
    private val okHttpClient: OkHttpClient,
    private val logger: Logger
) : Heartbeat {

    private val callback = createCallback()

    private fun createCallback() = object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            logger.logDebug("sessions-kit", "HeartbeatSenderHttp failure ${call.request()} with error $e")
        }

        override fun onResponse(call: Call, response: Response) {
            logger.logDebug("sessions-kit", "HeartbeatSenderHttp response ${call.request()} with $response")
            // Closing the response returns its connection to OkHttp's pool; without this the
            // response would leak.
            response.close()
        }
    }

    @Suppress("DEPRECATION")
    private companion object {
        private const val DEV_BASE_URL = "https://staging.pulse-service.example"
        private const val BASE_URL = "https://pulse-service.example"
        private const val PING_PATH = "ping"
        private const val USER_AGENT_HEADER = "User-Agent"
        private const val INSTALLATION_ID_HEADER = "X-Installation-Id"
        private const val APP_KEY_HEADER = "X-Server-App-Key"
        private const val DEVICE_TYPE_HEADER = "X-Device-Type"
        private const val APP_VERSION_HEADER = "X-App-Version"
        private const val SDK_VERSION_HEADER = "X-Sdk-Version"
    }

    private fun buildRequest(): Request {
        val url = buildUrl()
        val requestBody = "".toRequestBody()

        return Request.Builder()
            .url(url)
            .post(requestBody)
            .addHeader(USER_AGENT_HEADER, userAgent())
            .addHeader(INSTALLATION_ID_HEADER, baseConfig.installationId)
            .addHeader(APP_KEY_HEADER, baseConfig.appId)
            .addHeader(DEVICE_TYPE_HEADER, "android")
            .addHeader(APP_VERSION_HEADER, baseConfig.appVersionName)
            .addHeader(SDK_VERSION_HEADER, "android-2.00.06")
            .build()
    }

    /**
     * Joins appId and appVersionName with a slash and adds a fixed okhttp token, so app id app
     * with version 1.2 gives app/1.2 followed by that token.
     */
    private fun userAgent(): String = baseConfig.appId + "/" + baseConfig.appVersionName + " okhttp/4.9.3"

    private fun buildUrl(): String {
        val baseUrl = if (baseConfig.isDebug) DEV_BASE_URL else BASE_URL
        return "$baseUrl/$PING_PATH"
    }

    override fun beat() {
        val request = buildRequest()
        // enqueue returns at once, and the callback runs later on an OkHttp worker thread.
        okHttpClient.newCall(request).enqueue(callback)
    }

}

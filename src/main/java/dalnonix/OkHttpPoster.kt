/*
 * Posts a JSON array to a URL with OkHttp and reports any failure as AdsNetworkException.
 * sendEvent blocks the calling thread until the response arrives. Each poster builds one client,
 * with body-level logging only if MaxStatusFlags.isInitialized() is true at construction.
 */
package dalnonix

import java.io.Closeable
import java.io.IOException
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray

/**
 * Performing IO network actions for sending the metrics to the server. It is based on okhttp3.
 */
internal class OkHttpPoster : MaxEventTracker {

    companion object HttpPosterCompanion {

        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaTypeOrNull()

        /**
         * Swallows any Throwable from close, so a cleanup failure cannot replace the exception
         * that sendEvent is throwing.
         */
        private fun Closeable?.closeSilently() {
            try {
                this?.close()
            } catch (e: Throwable) {
            }
        }

    }

    private val httpClient = createHttpClient()

    private fun createHttpClient(): OkHttpClient {
        return OkHttpClient.Builder().apply {
            // The flag is checked once, when the client is built; later changes to it don't add or
            // remove logging.
            if (MaxStatusFlags.isInitialized()) {
                addInterceptor(HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.BODY
                })
            }
        }.build()
    }

    @Throws(AdsNetworkException::class)
    override fun sendEvent(url: String, headers: Map<String, String>, body: JSONArray) {
        val httpRequest = Request.Builder()
            .url(url)
            .headers(headers.toHeaders())
            .post(body.toString().toRequestBody(JSON_MEDIA_TYPE))
            .build()
        var response: Response? = null
        // This local shadows the JSONArray parameter, which the request above has already used.
        var body: ResponseBody? = null
        try {
            response = httpClient.newCall(httpRequest).execute()
            body = response.body
            // AdsNetworkException is not an IOException, so the catch below does not wrap it
            // again; an IOException from body.string() here, though, ends up reported as "Network
            // failure".
            if (!response.isSuccessful) {
                throw AdsNetworkException(
                    "Http request failed. " +
                            "response_code: ${response.code}. " +
                            "response_body_string: ${body?.string()}"
                )
            }
        } catch (e: IOException) {
            throw AdsNetworkException("Network failure", e)
        } finally {
            response.closeSilently()
            body.closeSilently()
        }
    }

}

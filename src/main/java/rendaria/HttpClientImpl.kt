/*
 * Sends event batches as JSON POST requests over OkHttp and turns network errors and unsuccessful
 * responses into ConfigurationException. One client is built at construction, logging full request
 * and response bodies only when InitializationFlag reports initialization. sendEvent blocks the
 * calling thread until a response arrives, then closes the response and its body whether or not
 * the call failed.
 */
package rendaria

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

internal class HttpClientImpl: EventSender {

    private val client: OkHttpClient

    init {
        this.client = createClient()
    }

    private fun createClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // The flag is read once when the instance is made, so a later change does not add or
        // remove logging for this client.
        if (InitializationFlag.isInitialized()) {
            val interceptor = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            }

            builder.addInterceptor(interceptor)
        }

        return builder.build()
    }

    override fun sendEvent(url: String, headers: Map<String, String>, body: JSONArray) {
        val request = Request.Builder().apply {
            url(url)
            headers(headers.toHeaders())

            val bodyString = body.toString()
            val requestBody = bodyString.toRequestBody(JSON_MEDIA_TYPE)
            post(requestBody)
        }.build()

        var response: Response? = null
        var responseBody: ResponseBody? = null
        try {
            // execute() is synchronous, so the caller waits here for the whole round trip.
            response = client.newCall(request).execute()
            responseBody = response.body

            // Codes outside 200 to 299 fail, and the body text is read into the message before the
            // finally block closes it.
            if (!response.isSuccessful) {
                throw ConfigurationException("Http request failed. response_code: ${response.code}. response_body_string: ${responseBody?.string()}")
            }
        } catch (e: IOException) {
            throw ConfigurationException("Network failure", e)
        } finally {
            closeSilently(response)
            closeSilently(responseBody)
        }
    }

    companion object {
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaTypeOrNull()

        /**
         * Close errors are swallowed so cleanup cannot replace an exception already thrown from
         * the try block.
         */
        private fun closeSilently(closeable: Closeable?) {
            try {
                closeable?.close()
            } catch (ignored: Throwable) {
            }
        }
    }
}

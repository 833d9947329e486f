/*
 * Implements TemplateProcessor over OkHttp. render fetches a URL with custom headers and returns
 * the body text. export POSTs JSON data and streams a 200 or 201 response body into a file through
 * FileWriter. isReady just reports the injected ConnectivityChecker. Both calls run synchronously
 * on the calling thread. An IOException or an unwanted status yields null or false instead of an
 * exception.
 */
package rendaria;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class HttpRequestSource implements TemplateProcessor {
    private final OkHttpClient httpClient;
    private final FileWriter fileWriter;
    private final ConnectivityChecker connectivityChecker;
    /**
     * The content type sent with export bodies, declaring UTF-8.
     */
    private final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Injected check whose answer isReady returns unchanged.
     */
    public interface ConnectivityChecker {
        boolean isConnected();
    }

    public HttpRequestSource(OkHttpClient httpClient, FileWriter fileWriter, ConnectivityChecker connectivityChecker) {
        Preconditions.checkNotNull(httpClient);
        Preconditions.checkNotNull(fileWriter);
        Preconditions.checkNotNull(connectivityChecker);
        this.httpClient = httpClient;
        this.fileWriter = fileWriter;
        this.connectivityChecker = connectivityChecker;
    }

    /**
     * Returns the body as a string. It returns null for a status outside 200-299, for a missing
     * body, or for an IOException. The finally block closes the response and body on every path,
     * including the early returns.
     */
    private String executeForBody(Request pageRequest) {
        Response response = null;
        ResponseBody responseBody = null;
        try {
            response = this.httpClient.newCall(pageRequest).execute();
            if (!response.isSuccessful()) {
                return null;
            }
            responseBody = response.body();
            if (responseBody == null) {
                return null;
            }
            return responseBody.string();
        } catch (IOException ex) {
            return null;
        } finally {
            ResourceCloser.close(response, responseBody);
        }
    }

    @Override // rendaria.TemplateProcessor
    public String render(String url, Map<String, String> customHeaders) {
        // No method is set on the builder, so render issues a GET.
        return executeForBody(new Request.Builder().url(url).headers(Headers.of(customHeaders)).build());
    }

    @Override // rendaria.TemplateProcessor
    public boolean isReady() {
        return this.connectivityChecker.isConnected();
    }

    @Override // rendaria.TemplateProcessor
    public boolean export(String url, Map<String, String> customHeaders, JSONObject boundData, File destinationPath) {
        // The whole JSON object is serialized into one string body.
        RequestBody body = RequestBody.create(this.JSON_MEDIA_TYPE, boundData.toString());
        Request exportRequest = new Request.Builder().url(url).headers(Headers.of(customHeaders)).post(body).build();
        Call call = this.httpClient.newCall(exportRequest);
        try {
            Response response = call.execute();
            // Only 200 and 201 lead to writing the file. Any other status closes the response and
            // returns false.
            switch (response.code()) {
                case 200:
                case 201:
                    InputStream bodyStream = null;
                    try {
                        ResponseBody responseBody = response.body();
                        if (responseBody == null) {
                            ResourceCloser.close(response, responseBody);
                            return false;
                        }
                        bodyStream = responseBody.byteStream();
                        // The result of copyStreamToFile becomes the method's result. The stream
                        // is closed after copying.
                        boolean write = this.fileWriter.copyStreamToFile(bodyStream, destinationPath);
                        if (bodyStream != null) {
                            bodyStream.close();
                        }
                        return write;
                    } catch (IOException e) {
                        if (bodyStream != null) {
                            bodyStream.close();
                            return false;
                        }
                        return false;
                    } catch (Throwable th) {
                        if (bodyStream != null) {
                            bodyStream.close();
                        }
                        throw th;
                    }
                default:
                    ResourceCloser.close(response, response.body());
                    return false;
            }
        } catch (IOException ex) {
            // A failure in call.execute() ends here with false.
            return false;
        }
    }
}

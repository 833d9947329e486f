/*
 * Sends event batches as one JSON POST to an endpoint fixed at construction. onEventsBatch wraps
 * the serialized list as {"events": [...]}. postJson then adds identifying headers from the config
 * and enqueues the call on the OkHttp client. EventSendCallback only logs the outcome, so a failed
 * batch is neither retried nor kept here.
 */
package com.ralvalor.sdk.eventkit;

import com.ralvalor.sdk.basekit.BaseConfig;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.basekit.device_type.MobileService;
import com.ralvalor.sdk.basekit.log.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

/**
 * The real event sender implementation using OkHttp.
 */
class OkHttpEventApi implements EventBatchCallback {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public final OkHttpClient client;
    public final EventConfig config;
    public final String endpointUrl;

    public OkHttpEventApi(EventConfig config) {
        Precondition.checkNotNull(config);

        this.client = config.getOkHttpClient();
        this.config = config;
        this.endpointUrl = buildEndpointUrl();
    }

    public final String buildEndpointUrl() {
        String gcpId = config.getGcpId();
        // The China endpoints are chosen only when the config supports them and the country is
        // CHINA; otherwise the default region applies.
        final boolean isChinese = config.areChineseEndpointsSupported() && config.getCountry() == BaseConfig.Country.CHINA;
        final boolean isProduction = config.isProductionBuild();
        final String baseUrl;

        if (isChinese) {
            baseUrl = isProduction ? "https://event-dot-%s-china.appspot.com/ev" : "https://dev-dot-event-dot-%s-china.appspot.com/ev";
        } else {
            baseUrl = isProduction ? "https://event-dot-%s.appspot.com/ev" : "https://dev-dot-event-dot-%s.appspot.com/ev";
        }

        // The %s in each of the four templates receives the project id, giving one URL per region
        // and build flavor.
        return String.format(baseUrl, gcpId);
    }

    @Override
    public void onEventsBatch(List<Event> events) {
        // A serialization failure is logged and the batch is dropped without a request.
        try {
            String postBody = "{\"events\":" + Event.toJson(events) + "}";
            postJson(endpointUrl, postBody);
        } catch (JSONException e) {
            Log.e("EventApiOkHttp", "Events to sent conversion to JSON failed", e);
        }
    }

    public final void postJson(String url, String json) {
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
        Request.Builder builder = new Request.Builder().url(url).post(body);

        MobileService mobileService = config.getMobileService();
        // HMS services send an empty device type; every other value sends "android".
        String deviceType = mobileService == MobileService.HMS ? "" : "android";

        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("User-Agent", config.getAppId() + "/" + config.getAppVersionName() + "");
        headersMap.put("X-App-Id", config.getAppId());
        headersMap.put("X-App-Key", config.getAppToken());
        headersMap.put("X-App-Version", config.getAppVersionName());
        headersMap.put("X-Device-Type", deviceType);
        headersMap.put("X-Sdk-Version", config.getSdkVersionName());
        headersMap.put("X-Env", config.isProductionBuild() ? "prod" : "dev");

        // Iterating a HashMap fixes no header order; since each key is unique and addHeader
        // appends, each name appears once per request.
        for (Map.Entry<String, String> entry : headersMap.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        Request request = builder.build();

        Callback callback = new EventSendCallback(url, json);
        // enqueue returns at once and runs the call on OkHttp's dispatcher threads, so the
        // callback fires off the caller's thread.
        client.newCall(request).enqueue(callback);
    }

    /**
     * Callback to receive the result of the event sending.
     */
    static class EventSendCallback implements Callback {
        public final String url;
        public final String body;

        public EventSendCallback(String url, String body) {
            this.url = url;
            this.body = body;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Log.d("EventApiOkHttp", "Events not sent, error : " + e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) {
            // A code outside 200–299 logs the URL and the full body; success logs a short message.
            if (!response.isSuccessful()) {
                Log.d("EventApiOkHttp", "Events not sent. Code: " + response.code() + " Url: " + url + " Body: " + body);
            } else {
                Log.d("EventApiOkHttp", "Events sent");
            }
            // Closing the response releases its connection; the body is never read.
            response.close();
        }
    }
}

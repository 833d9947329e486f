/*
 * Contract for sending a JSON array of event payloads to a URL with the given headers; failures
 * surface as AdsNetworkException.
 */
package dalnonix;

import androidx.annotation.NonNull;

import java.util.Map;

import org.json.JSONArray;

public interface MaxEventTracker {

    void sendEvent(
            @NonNull String url,
            @NonNull Map<String, String> headers,
            @NonNull JSONArray payloads) throws AdsNetworkException;
}

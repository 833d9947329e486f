/*
 * Sends a named tracking event with string parameters and a JSON array of views.
 */
package rendaria;

import java.util.Map;

import org.json.JSONArray;

public interface TrackingSink {
    void sendEvent(String eventName, Map<String, String> params, JSONArray views);
}

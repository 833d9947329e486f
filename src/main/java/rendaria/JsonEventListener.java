/*
 * Receives one event described as type, source, target, event name and user payload strings.
 */
package rendaria;

import org.json.JSONException;

public interface JsonEventListener {
	void onEvent(String type, String source, String target, String event, String userPayload) throws JSONException;
}

/*
 * Declares a callback that receives one JSON object to handle.
 */
package rendaria;

import org.json.JSONObject;

public interface JsonConsumer {
    void consume(JSONObject data);
}

/*
 * Declares one callback that sends a named event with string attributes and JSON values.
 */
package rendaria;

import java.util.Map;

import org.json.JSONArray;

public interface EventSender {

    void sendEvent(
            final String eventName,
            final Map<String, String> eventAttributes,
            final JSONArray eventValues
    );
}

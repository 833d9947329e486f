/* Stand-in for the event collector (event-dot-<gcpId>.appspot.com/ev): keeps each batch of events posted to it. */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventEndpoints {

    /** The gcpId of the collector's host name (stubs/hosts). */
    public static final String GCP_ID = "feed-preview";

    /** Each batch received, its events in the order posted. */
    public static final List<JSONArray> BATCHES = new CopyOnWriteArrayList<>();

    private EventEndpoints() {
    }

    static void install(StandInBackend backend) {
        backend.route("event-dot-" + GCP_ID + ".appspot.com", "/ev", exchange -> {
            if (!exchange.getRequestMethod().equals("POST")) {
                StandInBackend.respond(exchange, 405, "{}");
                return;
            }
            JSONArray events;
            try {
                events = new JSONObject(StandInBackend.body(exchange)).getJSONArray("events");
            } catch (JSONException e) {
                StandInBackend.respond(exchange, 400, "{\"error\":\"no events\"}");
                return;
            }
            BATCHES.add(events);
            StandInBackend.respond(exchange, 200, "{}");
        });
    }

    /** Every event received so far, batch after batch. */
    public static List<JSONObject> events() {
        List<JSONObject> all = new ArrayList<>();
        for (JSONArray batch : BATCHES) {
            for (int i = 0; i < batch.length(); i++) {
                all.add(batch.optJSONObject(i));
            }
        }
        return all;
    }
}

/* Stand-in for the ads performance-tracking collector (mediation.tracking.example and its dev host):
 * keeps each batch of events posted to mediation/max/app/{appId}/device-type/{type}/events. */
package backend;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdsEndpoints {

    private static final Pattern EVENTS_PATH = Pattern.compile("/mediation/max/app/([^/]+)/device-type/([^/]+)/events");

    /** One entry a batch: its host, app id, device type, app token and the posted JSON array. */
    public static final List<Map<String, String>> BATCHES = new CopyOnWriteArrayList<>();

    private AdsEndpoints() {
    }

    static void install(StandInBackend backend) {
        for (String host : new String[] {"mediation.tracking.example", "dev.mediation.tracking.example"}) {
            backend.route(host, "/mediation/max/app/", exchange -> {
                Matcher path = EVENTS_PATH.matcher(exchange.getRequestURI().getPath());
                if (!path.matches()) {
                    StandInBackend.respond(exchange, 404, "{\"error\":\"no such endpoint\"}");
                    return;
                }
                if (!exchange.getRequestMethod().equals("POST")) {
                    StandInBackend.respond(exchange, 405, "{}");
                    return;
                }
                String appToken = exchange.getRequestHeaders().getFirst("X-App-Token");
                if (appToken == null || appToken.isEmpty()) {
                    StandInBackend.respond(exchange, 401, "{\"error\":\"missing X-App-Token\"}");
                    return;
                }
                BATCHES.add(Map.of(
                        "host", host,
                        "appId", path.group(1),
                        "deviceType", path.group(2),
                        "appToken", appToken,
                        "events", StandInBackend.body(exchange)));
                StandInBackend.respond(exchange, 200, "{}");
            });
        }
    }
}

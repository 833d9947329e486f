/* Stand-in for the heartbeat service (pulse-service): keeps each ping it receives. */
package backend;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HeartbeatEndpoints {

    /** One entry a ping: its host and the headers that say who sent it. */
    public static final List<Map<String, String>> PINGS = new CopyOnWriteArrayList<>();

    private HeartbeatEndpoints() {
    }

    static void install(StandInBackend backend) {
        for (String host : new String[] {"pulse-service.example", "staging.pulse-service.example"}) {
            backend.route(host, "/ping", exchange -> {
                if (!exchange.getRequestMethod().equals("POST")) {
                    StandInBackend.respond(exchange, 405, "{}");
                    return;
                }
                PINGS.add(Map.of(
                        "host", host,
                        "installationId", String.valueOf(exchange.getRequestHeaders().getFirst("X-Installation-Id")),
                        "appKey", String.valueOf(exchange.getRequestHeaders().getFirst("X-Server-App-Key"))));
                StandInBackend.respond(exchange, 200, "{}");
            });
        }
    }
}

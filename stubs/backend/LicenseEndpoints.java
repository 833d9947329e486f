/*
 * Stand-in for the photo editor's licence server (api.photoeditorsdk.com): keeps each edit report
 * (GET /track?apiKey=..&version=..&count=..) and, as a licence server stand-in, always answers refused.
 */
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LicenseEndpoints {

    /** One entry a report: its query parameters. */
    public static final List<Map<String, String>> REPORTS = new CopyOnWriteArrayList<>();

    private LicenseEndpoints() {
    }

    static void install(StandInBackend backend) {
        backend.route("api.photoeditorsdk.com", "/track", exchange -> {
            Map<String, String> report = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                report.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
            REPORTS.add(report);
            StandInBackend.respond(exchange, 200, "{\"authorized\":false}");
        });
    }
}

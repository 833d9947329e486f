/*
 * Stand-in for the dynamic screens' back ends: the dynamic-configuration service
 * ({prod,dev}.api.config-service.example), which answers the app manifest posted to it with the
 * configuration zip it builds from the configuration held in stubs/dynamic-configuration (and the
 * images its pages name, from that folder's assets), and the collectors of performance-tracking events ({prod,dev}.api.tracking-service.example) and of
 * distant-asset events ({prod,dev}.event.tracking.example), which keep each batch posted.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DynamicScreenEndpoints {

    /** The configuration the service holds: ds3_dynamic_configuration.json and the files it names. */
    public static final File CONFIGURATION = new File(System.getProperty("standin.dsconfig", "stubs/dynamic-configuration"));

    /** Each app manifest posted to the configuration service, with the app token it came with. */
    public static final List<JSONObject> MANIFESTS = new CopyOnWriteArrayList<>();

    /** Each batch of performance-tracking events received. */
    public static final List<JSONArray> PERFORMANCE_BATCHES = new CopyOnWriteArrayList<>();

    /** Each batch of distant-asset events received. */
    public static final List<JSONArray> DISTANT_ASSET_BATCHES = new CopyOnWriteArrayList<>();

    private DynamicScreenEndpoints() {
    }

    static void install(StandInBackend backend) {
        for (String env : new String[] {"prod", "dev"}) {
            backend.route(env + ".api.config-service.example", "/dynamic-configuration", DynamicScreenEndpoints::configuration);
            backend.route(env + ".api.config-service.example", "/assets/", DynamicScreenEndpoints::asset);
            backend.route(env + ".api.tracking-service.example", "/performance-tracking", exchange -> collect(exchange, PERFORMANCE_BATCHES));
            backend.route(env + ".event.tracking.example", "/event", exchange -> collect(exchange, DISTANT_ASSET_BATCHES));
        }
    }

    /**
     * Answers a manifest whose placements the held configuration all has with the configuration's
     * zip; a manifest asking for a placement it has not gets 404.
     */
    private static void configuration(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            StandInBackend.respond(exchange, 405, "{}");
            return;
        }
        String appToken = exchange.getRequestHeaders().getFirst("X-App-Token");
        if (appToken == null || appToken.isEmpty()) {
            StandInBackend.respond(exchange, 401, "{\"error\":\"missing X-App-Token\"}");
            return;
        }
        try {
            JSONObject manifest = new JSONObject(StandInBackend.body(exchange));
            JSONObject requested = manifest.getJSONObject("placement_key_to_requirements");
            JSONObject held = new JSONObject(read("ds3_dynamic_configuration.json"))
                    .getJSONObject("navigation_pack")
                    .getJSONObject("placement_key_to_navigation_graph_uuid");
            MANIFESTS.add(manifest.put("app_token", appToken));
            for (Iterator<String> keys = requested.keys(); keys.hasNext(); ) {
                String placementKey = keys.next();
                if (!held.has(placementKey)) {
                    StandInBackend.respond(exchange, 404, new JSONObject().put("error", "no configuration for placement " + placementKey).toString());
                    return;
                }
            }
        } catch (JSONException e) {
            StandInBackend.respond(exchange, 400, "{\"error\":\"malformed manifest\"}");
            return;
        }
        StandInBackend.respond(exchange, 200, "application/zip", zip());
    }

    /** Answers GET /assets/{name} with that file of the configuration's assets, or 404. */
    private static void asset(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/assets/".length());
        File file = new File(new File(CONFIGURATION, "assets"), name);
        if (!exchange.getRequestMethod().equals("GET") || name.contains("/") || !file.isFile()) {
            StandInBackend.respond(exchange, 404, "{}");
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : "text/xml";
        StandInBackend.respond(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static String read(String fileName) throws IOException {
        return new String(Files.readAllBytes(new File(CONFIGURATION, fileName).toPath()), StandardCharsets.UTF_8);
    }

    /** Every file of the configuration folder at the root of one zip. */
    private static byte[] zip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        File[] files = CONFIGURATION.listFiles(File::isFile);
        Arrays.sort(files);
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void collect(HttpExchange exchange, List<JSONArray> batches) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            StandInBackend.respond(exchange, 405, "{}");
            return;
        }
        String appToken = exchange.getRequestHeaders().getFirst("X-App-Token");
        if (appToken == null || appToken.isEmpty()) {
            StandInBackend.respond(exchange, 401, "{\"error\":\"missing X-App-Token\"}");
            return;
        }
        try {
            batches.add(new JSONArray(StandInBackend.body(exchange)));
        } catch (JSONException e) {
            StandInBackend.respond(exchange, 400, "{\"error\":\"not a JSON array\"}");
            return;
        }
        StandInBackend.respond(exchange, 200, "{}");
    }
}

/*
 * Stand-in for the maker's back ends (heartbeat, event collector, purchase validator, account API,
 * dynamic-configuration service, performance tracking) and the editor's licence server: one small HTTPS
 * server on this machine. The code's URLs stay as written; the JVM maps their host names here
 * (-Djdk.net.hosts.file) and trusts the certificate the build makes (javax.net.ssl.trustStore).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInBackend {

    private static StandInBackend instance;

    /** host + " " + path prefix → handler */
    private final Map<String, HttpHandler> routes = new ConcurrentHashMap<>();

    private StandInBackend() {
    }

    /** Starts the server once per JVM (on standin.address, port 443) with every area's endpoints. */
    public static synchronized StandInBackend start() {
        if (instance != null) return instance.serve();
        StandInBackend backend = new StandInBackend();
        HeartbeatEndpoints.install(backend);
        LicenseEndpoints.install(backend);
        AccountEndpoints.install(backend);
        AdsEndpoints.install(backend);
        BillingEndpoints.install(backend);
        EventEndpoints.install(backend);
        DynamicScreenEndpoints.install(backend);
        instance = backend;
        return backend.serve();
    }

    /**
     * The server is one per JVM (kept in the system properties), while a test that runs in a Robolectric
     * sandbox (class loader) of its own has its own copy of these classes: the server answers from the
     * endpoints of the copy that started it last.
     */
    private StandInBackend serve() {
        synchronized (System.getProperties()) {
            HttpsServer server = (HttpsServer) System.getProperties().get(StandInBackend.class.getName());
            if (server == null) {
                try {
                    server = listen();
                } catch (Exception e) {
                    throw new IllegalStateException("The stand-in back end could not start", e);
                }
                System.getProperties().put(StandInBackend.class.getName(), server);
            } else {
                server.removeContext("/");
            }
            server.createContext("/", this::dispatch);
        }
        return this;
    }

    public void route(String host, String pathPrefix, HttpHandler handler) {
        routes.put(host + " " + pathPrefix, handler);
    }

    private HttpsServer listen() throws Exception {
        String keystore = System.getProperty("standin.keystore", "target/standin/keystore.p12");
        char[] password = "standin".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        String address = System.getProperty("standin.address", "127.0.0.1");
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return server;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        HttpHandler best = null;
        int bestLength = -1;
        for (Map.Entry<String, HttpHandler> route : routes.entrySet()) {
            String[] key = route.getKey().split(" ", 2);
            if (key[0].equals(host) && path.startsWith(key[1]) && key[1].length() > bestLength) {
                best = route.getValue();
                bestLength = key[1].length();
            }
        }
        try {
            if (best == null) {
                respond(exchange, 404, "{\"error\":\"no such endpoint\"}");
            } else {
                best.handle(exchange);
            }
        } catch (RuntimeException e) {
            respond(exchange, 500, "{\"error\":\"" + e + "\"}");
        } finally {
            exchange.close();
        }
    }

    public static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void respond(HttpExchange exchange, int code, String json) throws IOException {
        respond(exchange, code, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    public static void respond(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

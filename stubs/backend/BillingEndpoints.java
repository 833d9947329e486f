/*
 * Stand-in for the purchase validator (play-store.purchase-validator.example and its dev host): it holds the
 * purchases Google Play told it of (PlayStoreStandIn calls purchaseMade, as Play's notifications would) and
 * answers each posted in-app with is_active: true for a token it was told of for that sku, else false.
 */
package backend;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BillingEndpoints {

    /** purchase token → sku, as Play told of them. */
    private static final Map<String, String> PURCHASES = new ConcurrentHashMap<>();

    /** Each validation request received, as posted. */
    public static final List<JSONObject> VALIDATIONS = new CopyOnWriteArrayList<>();

    private BillingEndpoints() {
    }

    /** Google Play's word that a purchase was made. */
    public static void purchaseMade(String sku, String purchaseToken) {
        PURCHASES.put(purchaseToken, sku);
    }

    static void install(StandInBackend backend) {
        for (String host : new String[] {"play-store.purchase-validator.example", "dev.play-store.purchase-validator.example"}) {
            backend.route(host, "/validate/standalone/purchase", exchange -> {
                if (!exchange.getRequestMethod().equals("POST")) {
                    StandInBackend.respond(exchange, 405, "{}");
                    return;
                }
                JSONArray statuses = new JSONArray();
                try {
                    JSONObject request = new JSONObject(StandInBackend.body(exchange));
                    JSONArray inApps = request.getJSONArray("in_apps");
                    for (int i = 0; i < inApps.length(); i++) {
                        JSONObject inApp = inApps.getJSONObject(i);
                        String sku = inApp.getString("sku");
                        String token = inApp.getString("purchase_token");
                        statuses.put(new JSONObject()
                                .put("sku", sku)
                                .put("purchase_token", token)
                                .put("is_active", sku.equals(PURCHASES.get(token))));
                    }
                    VALIDATIONS.add(request);
                } catch (JSONException e) {
                    StandInBackend.respond(exchange, 400, "{\"error\":\"malformed request\"}");
                    return;
                }
                StandInBackend.respond(exchange, 200, statuses.toString());
            });
        }
    }
}

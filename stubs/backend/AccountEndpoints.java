/*
 * Stand-in for the account API (authorization.users.example, api.users.example and their dev- variants):
 * keeps users with their credentials (salted password hashes, attached providers; a mail that is not an address
 * or an empty password is refused with a 400), issues and refreshes
 * tokens (a 401 for an unknown or expired access token), keeps accepted terms, push ids and the purchases
 * it has validated against the store, and answers features from those purchases: a purchase the store
 * still holds unlocks the feature the server's catalogue (stubs/account-features.json) gives its product.
 */
package backend;

import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.Purchase;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountEndpoints {

    static final long ACCESS_TOKEN_LIFETIME_SECONDS = 3600;

    /** A user as the server holds it. */
    public static final class Account {
        public final String userInstanceId = UUID.randomUUID().toString();
        public final String appKey;
        public final String deviceType;
        public String email;
        public boolean needToConfirm;
        public Boolean acceptTerms;
        public String pushId;
        /** provider → the user's id there */
        public final Map<String, String> providers = new LinkedHashMap<>();
        /** Validated store purchases: {in_app_id, in_app_type, token}. */
        public final List<String[]> purchases = new ArrayList<>();
        private String salt;
        private String passwordHash;

        Account(String appKey, String deviceType) {
            this.appKey = appKey;
            this.deviceType = deviceType;
        }
    }

    /** Mails the server sent: {to, kind, link}. */
    public static final List<String[]> MAILS = new CopyOnWriteArrayList<>();

    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    /** access token → {user id, expiration time in seconds} */
    private static final Map<String, Object[]> accessTokens = new LinkedHashMap<>();
    /** refresh token → user id */
    private static final Map<String, String> refreshTokens = new LinkedHashMap<>();
    /** The server's catalogue: in-app id → the feature it unlocks. */
    private static final Map<String, String> featureOfProduct = new LinkedHashMap<>();
    static {
        // the catalogue the server starts with: stubs/account-features.json, {in-app id: feature id}
        try (InputStream in = AccountEndpoints.class.getClassLoader().getResourceAsStream("account-features.json")) {
            JSONObject catalogue = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Iterator<String> ids = catalogue.keys(); ids.hasNext(); ) {
                String inAppId = ids.next();
                featureOfProduct.put(inAppId, catalogue.getString(inAppId));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("account-features.json is not on the class path", e);
        }
    }
    private static volatile boolean reachable = true;

    private AccountEndpoints() {
    }

    // ---- the server's configuration and state, as a test sets and reads them ----

    /** A validated purchase of inAppId unlocks featureId. */
    public static synchronized void unlocks(String inAppId, String featureId) {
        featureOfProduct.put(inAppId, featureId);
    }

    public static synchronized Account account(String userInstanceId) {
        return accounts.get(userInstanceId);
    }

    /** Every access token issued so far has expired. */
    public static synchronized void expireAccessTokens() {
        for (Object[] token : accessTokens.values()) {
            token[1] = 0L;
        }
    }

    /** An unreachable server drops every connection without an answer. */
    public static void setReachable(boolean isReachable) {
        reachable = isReachable;
    }

    // ---- the API ----

    static void install(StandInBackend backend) {
        for (String env : new String[] {"", "dev-dot-"}) {
            String auth = env + "authorization.users.example";
            String api = env + "api.users.example";
            backend.route(auth, "/user/anonymous/register", handler(AccountEndpoints::registerAnonymous));
            backend.route(auth, "/user/mail/register", handler(AccountEndpoints::registerMail));
            backend.route(auth, "/user/mail/login", handler(AccountEndpoints::login));
            backend.route(auth, "/token/refresh", handler(AccountEndpoints::refresh));
            backend.route(auth, "/user/mail/reset-password/request", handler(AccountEndpoints::resetPassword));
            backend.route(auth, "/user/me/mail/add", authed(AccountEndpoints::addMail));
            backend.route(auth, "/user/me/provider/", authed(AccountEndpoints::addProvider));
            backend.route(auth, "/user/me/accept-terms/update", authed(AccountEndpoints::acceptTerms));
            backend.route(api, "/me/purchase/validate", authed(AccountEndpoints::validatePurchase));
            backend.route(api, "/me/account/state", authed((exchange, account, body) -> reply(200, state(account))));
            backend.route(api, "/me/features", authed((exchange, account, body) -> reply(200, features(account))));
            backend.route(api, "/me/inapp/state", authed(AccountEndpoints::inAppState));
            backend.route(api, "/me/installation/push-id", authed(AccountEndpoints::pushId));
        }
    }

    private interface Call {
        Object[] answer(HttpExchange exchange, JSONObject body) throws JSONException;
    }

    private interface AuthedCall {
        Object[] answer(HttpExchange exchange, Account account, JSONObject body) throws JSONException;
    }

    private static Object[] reply(int code, Object json) {
        return new Object[] {code, json};
    }

    private static com.sun.net.httpserver.HttpHandler handler(Call call) {
        return exchange -> {
            if (!reachable) {
                return;
            }
            String text = StandInBackend.body(exchange);
            Object[] answer;
            synchronized (AccountEndpoints.class) {
                try {
                    JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                    answer = call.answer(exchange, body);
                } catch (JSONException e) {
                    answer = reply(400, error(e.getMessage()));
                }
            }
            StandInBackend.respond(exchange, (Integer) answer[0], answer[1].toString());
        };
    }

    /** Calls made with an access token: a 401 for a missing, unknown or expired one. */
    private static com.sun.net.httpserver.HttpHandler authed(AuthedCall call) {
        return handler((exchange, body) -> {
            Object[] token = accessTokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            if (token == null || (Long) token[1] <= now()) {
                return reply(401, error("invalid or expired access token"));
            }
            return call.answer(exchange, accounts.get((String) token[0]), body);
        });
    }

    private static Object[] registerAnonymous(HttpExchange exchange, JSONObject body) throws JSONException {
        Account account = new Account(body.getString("app_key"), body.optString("device_type", "android"));
        accounts.put(account.userInstanceId, account);
        JSONObject session = session(account);
        session.put("anonymous_username", "anonymous-" + account.userInstanceId);
        session.put("anonymous_password", UUID.randomUUID().toString());
        return reply(200, session);
    }

    private static Object[] registerMail(HttpExchange exchange, JSONObject body) throws JSONException {
        String email = body.getString("email").trim().toLowerCase();
        if (!isMail(email, body.getString("password"))) {
            return reply(400, error("invalid email or password"));
        }
        if (accountWithEmail(email) != null) {
            return reply(409, error("user already exists"));
        }
        Account account = new Account(body.getString("app_key"), body.optString("device_type", "android"));
        account.acceptTerms = body.has("accept_terms") ? body.getBoolean("accept_terms") : null;
        setMail(account, email, body.getString("password"));
        accounts.put(account.userInstanceId, account);
        return reply(200, session(account));
    }

    private static Object[] login(HttpExchange exchange, JSONObject body) throws JSONException {
        Account account = accountWithEmail(body.getString("email").trim().toLowerCase());
        if (account == null || !account.passwordHash.equals(hash(account.salt, body.getString("password")))) {
            return reply(403, error("invalid credentials"));
        }
        JSONObject session = session(account);
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        JSONObject additionalData = new JSONObject();
        if (query.contains("additional_data=features")) {
            additionalData.put("features", features(account));
        }
        if (query.contains("additional_data=email_state")) {
            additionalData.put("email_state", state(account));
        }
        session.put("additional_data", additionalData);
        return reply(200, session);
    }

    private static Object[] refresh(HttpExchange exchange, JSONObject body) throws JSONException {
        String userId = refreshTokens.get(body.getString("refresh_token"));
        if (userId == null) {
            return reply(401, error("invalid refresh token"));
        }
        JSONObject session = session(accounts.get(userId));
        refreshTokens.remove(session.getString("refresh_token"));
        session.remove("refresh_token");
        session.remove("user_instance_id");
        return reply(200, session);
    }

    private static Object[] resetPassword(HttpExchange exchange, JSONObject body) throws JSONException {
        Account account = accountWithEmail(body.getString("email").trim().toLowerCase());
        if (account == null) {
            return reply(404, error("no such user"));
        }
        MAILS.add(new String[] {account.email, "reset-password",
                "https://authorization.users.example/user/mail/reset-password?key=" + UUID.randomUUID()});
        return reply(200, new JSONObject());
    }

    private static Object[] addMail(HttpExchange exchange, Account account, JSONObject body) throws JSONException {
        String email = body.getString("email").trim().toLowerCase();
        if (!isMail(email, body.getString("password"))) {
            return reply(400, error("invalid email or password"));
        }
        if (account.email != null || accountWithEmail(email) != null) {
            return reply(409, error("email already set"));
        }
        if (body.has("accept_terms")) {
            account.acceptTerms = body.getBoolean("accept_terms");
        }
        setMail(account, email, body.getString("password"));
        return reply(200, new JSONObject());
    }

    private static Object[] addProvider(HttpExchange exchange, Account account, JSONObject body) throws JSONException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        // /user/me/provider/{provider}/add; the stand-in takes the token as the user's id at the provider
        if (path.length != 6 || !path[5].equals("add")) {
            return reply(404, error("no such endpoint"));
        }
        String provider = path[4];
        String providerUserId = body.getString("token");
        for (Account other : accounts.values()) {
            if (other != account && providerUserId.equals(other.providers.get(provider))) {
                return reply(409, error("provider account already attached to another user"));
            }
        }
        if (body.has("accept_terms")) {
            account.acceptTerms = body.getBoolean("accept_terms");
        }
        account.providers.put(provider, providerUserId);
        return reply(200, new JSONObject());
    }

    private static Object[] acceptTerms(HttpExchange exchange, Account account, JSONObject body) throws JSONException {
        account.acceptTerms = body.getBoolean("accept_terms");
        return reply(200, new JSONObject());
    }

    /** A purchase is valid when the store holds it, for this product. */
    private static Object[] validatePurchase(HttpExchange exchange, Account account, JSONObject body) throws JSONException {
        String inAppId = body.getString("in_app_id");
        String token = body.getString("token");
        if (!storeHolds(inAppId, token)) {
            return reply(403, error("unknown purchase"));
        }
        for (String[] known : account.purchases) {
            if (known[2].equals(token)) {
                return reply(200, new JSONObject());
            }
        }
        account.purchases.add(new String[] {inAppId, body.getString("in_app_type"), token});
        return reply(200, new JSONObject());
    }

    private static Object[] inAppState(HttpExchange exchange, Account account, JSONObject body) throws JSONException {
        String inAppId = body.getString("in_app_id");
        JSONObject state = new JSONObject().put("is_unlocked", false);
        for (String[] purchase : account.purchases) {
            if (purchase[0].equals(inAppId)) {
                state.put("original_transaction_id", purchase[2]);
                state.put("is_unlocked", state.getBoolean("is_unlocked") || storeHolds(inAppId, purchase[2]));
            }
        }
        return reply(200, state);
    }

    private static Object[] pushId(HttpExchange exchange, Account account, JSONObject body) throws JSONException {
        account.pushId = body.getString("push_id");
        return reply(200, new JSONObject());
    }

    // ---- what the answers are made of ----

    private static JSONObject session(Account account) throws JSONException {
        String accessToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        long expiration = now() + ACCESS_TOKEN_LIFETIME_SECONDS;
        accessTokens.put(accessToken, new Object[] {account.userInstanceId, expiration});
        refreshTokens.put(refreshToken, account.userInstanceId);
        return new JSONObject()
                .put("user_instance_id", account.userInstanceId)
                .put("access_token", accessToken)
                .put("refresh_token", refreshToken)
                .put("access_token_expiration_time", expiration);
    }

    private static JSONObject state(Account account) throws JSONException {
        JSONArray providers = new JSONArray();
        for (Map.Entry<String, String> provider : account.providers.entrySet()) {
            providers.put(new JSONObject().put("provider", provider.getKey()).put("user_id", provider.getValue()));
        }
        return new JSONObject()
                .put("email", account.email == null ? JSONObject.NULL : account.email)
                .put("need_to_confirm", account.needToConfirm)
                .put("provider_credentials", providers);
    }

    /** {app key: {device type: {feature id: {feature_id, enabled, details}}}} */
    private static JSONObject features(Account account) throws JSONException {
        JSONObject features = new JSONObject();
        for (String[] purchase : account.purchases) {
            String featureId = featureOfProduct.get(purchase[0]);
            if (featureId == null) {
                continue;
            }
            JSONObject known = features.optJSONObject(featureId);
            if (known == null || !known.getBoolean("enabled")) {
                features.put(featureId, new JSONObject().put("feature_id", featureId)
                        .put("enabled", storeHolds(purchase[0], purchase[2])));
            }
        }
        return new JSONObject().put(account.appKey, new JSONObject().put(account.deviceType, features));
    }

    /** An address (name@domain.tld) and a password that is not empty. */
    private static boolean isMail(String email, String password) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") && !password.isEmpty();
    }

    private static void setMail(Account account, String email, String password) {
        account.email = email;
        account.needToConfirm = true;
        account.salt = UUID.randomUUID().toString();
        account.passwordHash = hash(account.salt, password);
    }

    /** Whether the store holds this purchase of the product (bought, not consumed nor refunded). */
    private static boolean storeHolds(String inAppId, String token) {
        Purchase purchase = PlayStoreStandIn.findPurchase(token);
        return purchase != null && purchase.getProducts().contains(inAppId);
    }

    private static Account accountWithEmail(String email) {
        for (Account account : accounts.values()) {
            if (email.equals(account.email)) {
                return account;
            }
        }
        return null;
    }

    private static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("error", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

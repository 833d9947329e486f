/*
 * Manages a user's account session: it builds two HTTP clients, restores tokens and the user from
 * KeyValueStorage, and turns sign-in, sign-up, credential, feature, push id and purchase calls
 * into asynchronous Retrofit requests. Each successful auth flow stores TokenInfos through
 * storeTokenInfos, replaces currentUser through updateUser, which notifies listeners, persists
 * user fields, and then flushes any pending push id. The tokenInfos field is shared by the header
 * interceptor, the authenticator's listener and the local guards. Feature and purchase requests
 * let concurrent callers share one in-flight call.
 */
package com.ralvalor.sdk.accountkit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * Callbacks receive the HTTP status on non-2xx replies, -1 on transport errors or missing reply
 * fields, and -400 or -401 when the local email or password check fails.
 */
class AccountManagerImpl implements AccountManager {

    /**
     * Adds the access token as the raw Authorization header value, with no scheme prefix, whenever
     * tokenInfos is set. Exposed through getAuthorizationHeaderInterceptor so that other clients
     * can send the same header.
     */
    private final Interceptor authorizationHeaderInterceptor;
    /**
     * Attached only to mainClient. It gets this manager and a listener, and reports refreshed
     * tokens back through the listener built by createAuthenticatorListener.
     */
    private final TokenRefreshAuthenticator authenticator;
    private final String appName;
    private final String appVersion;
    /**
     * Targets the API host through mainClient, so its requests carry the access token and go
     * through the authenticator.
     */
    private final AccountKitApi mainApi;
    /**
     * Built on the plain client, which has no header interceptor and no authenticator. It serves
     * sign-in, registration and password reset, which run before a session exists.
     */
    private final AuthApi accountApi;
    /**
     * Uses the same host as accountApi but goes through mainClient, so the attach calls and the
     * terms call are sent with the access token.
     */
    private final UserAccountApi userApi;
    private final List<OnUserChangedListener> userChangedListeners = new ArrayList<>();
    /**
     * Null means there is no session. The header interceptor reads this field when each request
     * executes, not when it is enqueued, so a newer token stored in between is the one that gets
     * sent.
     */
    private TokenInfos tokenInfos;

    /**
     * Maps each purchase body under validation to the callbacks waiting for it. An entry exists
     * only while its request is in flight.
     */
    private final Map<InAppPurchaseBody, List<SimpleRequestCallback>> pendingPurchaseCallbacks = new HashMap<>();

    /**
     * Callbacks waiting for the single in-flight feature request. The list is non-empty while that
     * request is pending, and a caller uses it to tell whether a request is already out.
     */
    private final List<SimpleRequestCallback> featureCallbacks = new ArrayList<>();

    /**
     * May be null; reportError checks it before each use.
     */
    private final Listener listener;

    private final String installationId;

    private final String platform;

    private final String language;

    private final KeyValueStorage storage;

    /**
     * Storage key that is cleared after an anonymous sign-up succeeds.
     */
    private final String UNAUTHED_FEATURES_KEY = "features";

    /**
     * Assigned only through updateUser, so every change reaches the registered listeners.
     */
    private User currentUser;

    /**
     * Push id still to be sent. It is kept until a session exists and is nulled as soon as it is
     * handed to a request.
     */
    private String pushId;

    public AccountManagerImpl(
            KeyValueStorage storage,
            String appName,
            String appVersion,
            String installationId,
            String language,
            String platform,
            boolean isDevelopment,
            Listener listener) {
        // appVersion and listener are not checked. A null appVersion shows up as the text null in
        // the User-Agent through string concatenation.
        NullChecks.checkNotNull(storage);
        NullChecks.checkNotNull(appName);
        NullChecks.checkNotNull(installationId);
        NullChecks.checkNotNull(language);
        NullChecks.checkNotNull(platform);

        this.language = language;
        this.storage = storage;
        this.installationId = installationId;
        this.appName = appName;
        this.appVersion = appVersion;
        this.platform = platform;

        this.listener = listener;

        // One lenient Moshi converter is shared by all three Retrofit instances.
        MoshiConverterFactory factory = MoshiConverterFactory.create().asLenient();

        // The same dispatcher, which allows only one request at a time, serves both clients. Every
        // asynchronous call from any of the three APIs therefore runs one at a time, in the order
        // it was queued.
        Dispatcher dispatcher = createDispatcher();
        HttpLoggingInterceptor loggingInterceptor = createLoggingInterceptor(isDevelopment);
        UserAgentInterceptor userAgentInterceptor = createUserAgentInterceptor();

        // Application interceptors run in the order they were added, so the logger sees each
        // request before the User-Agent header is applied.
        OkHttpClient client = new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(userAgentInterceptor)
                .build();

        // The account API uses the plain client. Its calls carry no Authorization header, and a
        // 401 reply is not retried with a token refresh.
        this.accountApi = new Retrofit.Builder()
                .baseUrl(isDevelopment ? "https://dev-dot-authorization.users.example"
                        : "https://authorization.users.example")
                .addConverterFactory(factory)
                .client(client)
                .build()
                .create(AuthApi.class);

        TokenRefreshAuthenticator.TokenInfosListener tokenInfosListener = createAuthenticatorListener();

        // setApi runs here, before mainClient is built, so the authenticator already has the
        // account API when any request could trigger it.
        this.authenticator = new TokenRefreshAuthenticator(this, tokenInfosListener);
        this.authenticator.setApi(this.accountApi);

        this.authorizationHeaderInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                okhttp3.Request request;
                if (tokenInfos != null) {
                    request = chain.request().newBuilder().addHeader("Authorization", tokenInfos.getAccessToken()).build();
                } else {
                    request = chain.request();
                }
                return chain.proceed(request);
            }
        };

        // The header interceptor is added first, so the logger and the User-Agent interceptor see
        // the Authorization header. Challenge responses go to the authenticator.
        OkHttpClient mainClient = new OkHttpClient.Builder()
                .addInterceptor(authorizationHeaderInterceptor)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .authenticator(authenticator)
                .dispatcher(dispatcher)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(userAgentInterceptor)
                .build();

        // The condition is written inverted, but it picks the same host as accountApi in both
        // modes. userApi and accountApi differ only in the client they use.
        this.userApi = new Retrofit.Builder()
                .baseUrl(!isDevelopment ? "https://authorization.users.example"
                        : "https://dev-dot-authorization.users.example")
                .addConverterFactory(factory)
                .client(mainClient)
                .build()
                .create(UserAccountApi.class);

        this.mainApi = new Retrofit.Builder()
                .baseUrl(isDevelopment ? "https://dev-dot-api.users.example" : "https://api.users.example")
                .addConverterFactory(factory)
                .client(mainClient)
                .build()
                .create(AccountKitApi.class);

        // Sets tokenInfos and currentUser from storage. Every path through restoreSession assigns
        // currentUser, and the methods below read it without a null check.
        restoreSession();
    }

    /**
     * Depending on the platform (GMS or HMS) return the appropriate InAppPurchaseBody.
     *
     * @param purchaseState Only used for Huawei, others will be set to -1.
     * @return A purchase body to differentiate validation requests.
     */
    private InAppPurchaseBody newPurchaseKey(String inAppId, String inAppType, String token, int purchaseState) {
        // Only the exact string android leaves out purchaseState. Any other platform, including
        // hms, sends it, so validatePurchase on a third platform sends -1.
        if (platform.equals("android")) {
            return new InAppPurchaseBody(inAppId, inAppType, token);
        } else {
            return new InAppPurchaseBody(inAppId, inAppType, token, purchaseState);
        }
    }

    /**
     * Create an array of feature from serialized features response from server.
     * It also stores these features in local storage.
     *
     * @param featuresResponse Serialized response from server.
     * @return An array of features.
     */
    private List<Feature> parseFeatures(FeaturesResponse featuresResponse) {
        // Map keys are ignored, and featureId comes from each value. Example: entries a enabled
        // and b disabled yield one Feature and one StoredFeature, both for a.
        List<Feature> features = new ArrayList<>();

        List<StoredFeature> storedFeatures = new ArrayList<>();

        for (Map.Entry<String, FeatureInfo> entry : featuresResponse.platforms.entrySet()) {
            FeatureInfo info = entry.getValue();
            // Disabled entries are skipped entirely, so the returned list and the persisted list
            // hold only enabled features, each built with true.
            if (info.enabled == false) {
                continue;
            }

            Feature feature = new Feature(info.featureId, true);
            StoredFeature storedFeature = new StoredFeature(info.featureId, info.details);
            storedFeatures.add(storedFeature);
            features.add(feature);
        }
        // The list is saved even when it is empty. restoreSession rebuilds the user's features
        // from this stored list.
        saveFeatures(storedFeatures);
        return features;
    }

    private Dispatcher createDispatcher() {
        Dispatcher dispatcher = new Dispatcher();
        // One request at a time across every client that shares this dispatcher. Calls enqueued
        // later wait in the dispatcher's queue.
        dispatcher.setMaxRequests(1);
        return dispatcher;
    }

    /**
     * Create an HTTP logging interceptor.
     *
     * @param isDevelopment Whether to use development configuration.
     * @return An HTTP interceptor.
     */
    private HttpLoggingInterceptor createLoggingInterceptor(boolean isDevelopment) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY logs request and response headers and bodies, and it is used only in development.
        // NONE turns logging off.
        logging.setLevel(isDevelopment ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        return logging;
    }

    /**
     * Marks every feature request callbacks as onFailed.
     *
     * @param errorCode Error code reported to the client.
     */
    private void failFeatureCallbacks(int errorCode) {
        // The list is copied and cleared before any callback runs. A callback that calls
        // getFeatures again therefore starts a fresh request instead of joining the one that just
        // finished.
        List<SimpleRequestCallback> callbacks = new ArrayList<>(this.featureCallbacks);
        this.featureCallbacks.clear();

        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onRequestFailed(errorCode);
        }
    }

    /**
     * Store new token locally
     *
     * @param tokenInfos The new value of access token, refresh token and token expiration time.
     */
    private void saveTokens(TokenInfos tokenInfos) {
        // A null value clears all three keys. This matches restoreSession, which treats any
        // missing key as signed out.
        if (tokenInfos == null) {
            storage.clearValue("access_token");
            storage.clearValue("refresh_token");
            storage.clearValue("token_expiration_date");
        } else {
            storage.saveStringValue("access_token", tokenInfos.getAccessToken());
            storage.saveStringValue("refresh_token", tokenInfos.getRefreshToken());
            // The expiration is stored as a long. restoreSession reads it back with -1 as the
            // marker for a missing value.
            storage.saveLongValue("token_expiration_date", tokenInfos.getTokenExpirationTime());
        }
    }

    /**
     * Change current user and notify observers that a change has occured.
     *
     * @param newUser The new user
     */
    private void updateUser(User newUser) {
        // Listeners are called synchronously, in registration order, after the field is set.
        // getCurrentUser inside a listener therefore already returns newUser.
        this.currentUser = newUser;
        for (OnUserChangedListener listener : userChangedListeners) {
            listener.onUserChanged();
        }
    }

    /**
     * Registers the callback for the purchase.
     *
     * @return true if a validation of the same purchase is already pending.
     */
    private boolean enqueuePurchaseCallback(InAppPurchaseBody purchase, SimpleRequestCallback callback) {
        // InAppPurchaseBody equality is the map key, so calls with equal bodies share one request.
        // Example: two validatePurchase calls with the same id, type and token before the reply
        // send one request, and both callbacks are notified when it ends.
        List<SimpleRequestCallback> callbacks = pendingPurchaseCallbacks.get(purchase);
        if (callbacks != null) {
            callbacks.add(callback);
            return true;
        } else {
            List<SimpleRequestCallback> purchaseCallbacks = new ArrayList<>();
            purchaseCallbacks.add(callback);
            pendingPurchaseCallbacks.put(purchase, purchaseCallbacks);
            return false;
        }
    }

    private void validatePurchaseRemote(InAppPurchaseBody purchase) {
        // The response body is not read. Any 2xx reply counts as validated, and a non-2xx reply
        // fails the waiting callbacks with its status code.
        mainApi.validatePurchase(purchase).enqueue(new Callback<Placeholder>() {

            @Override
            public void onResponse(Call<Placeholder> call, retrofit2.Response<Placeholder> response) {
                if (!response.isSuccessful()) {
                    failPurchaseCallbacks(purchase, response.code());
                    return;
                }

                succeedPurchaseCallbacks(purchase);
            }

            @Override
            public void onFailure(Call<Placeholder> call, Throwable e) {
                reportError("validatePurchase", e.getMessage());

                // A transport failure is reported to the listener first, then every waiting
                // callback for this purchase gets -1.
                failPurchaseCallbacks(purchase, -1);
            }
        });
    }

    private void failPurchaseCallbacks(InAppPurchaseBody purchase, int errorCode) {
        // The entry is removed before any callback runs, so a callback can start a new validation
        // of the same purchase. A null result means the entry was already settled.
        List<SimpleRequestCallback> callbacks = pendingPurchaseCallbacks.remove(purchase);
        if (callbacks == null) {
            return;
        }

        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onRequestFailed(errorCode);
        }
    }

    /**
     * Save anonymous user identifier and username locally.
     *
     * @param response Server response containing the user credentials.
     */
    private void saveAnonymousUser(AnonymousRegisterResponse response) {
        NullChecks.checkNotNull(response);
        // auth_type is written through AuthTypeMapper so that restoreSession can map it back with
        // fromWireValue.
        storage.saveStringValue("user_id", response.userInstanceId);
        storage.saveStringValue("anonymous_username", response.anonymousUsername);
        storage.saveStringValue("auth_type", AuthTypeMapper.toWireValue(AuthType.Anonymous));
    }

    /**
     * Call the listener, if any, to report a server error.
     * This is used to log the error on client side as well.
     *
     * @param method       The endpoint that returned the error
     * @param errorMessage The server error
     */
    private void reportError(String method, String errorMessage) {
        if (this.listener == null) {
            return;
        }
        this.listener.onErrorReport(method, errorMessage);
    }

    /**
     * Save user id locally.
     *
     * @param userInstanceId The user id.
     */
    private void saveRegisteredUser(String userInstanceId, boolean isMailVerified) {
        NullChecks.checkNotNull(userInstanceId);
        // Overwrites user_id and auth_type, so a later restoreSession rebuilds a Registered user
        // with this mail flag.
        storage.saveStringValue("user_id", userInstanceId);
        storage.saveStringValue("auth_type", AuthTypeMapper.toWireValue(AuthType.Registered));
        storage.saveBooleanValue("mail_verified", isMailVerified);
    }

    /**
     * Store serialized features onto local storage.
     *
     * @param features List of features.
     */
    private void saveFeatures(List<StoredFeature> features) {
        storage.saveFeatures(features);
    }

    /**
     * Creates a new listener for the authenticator, useful to refresh the token infos.
     *
     * @return A new listener.
     */
    private TokenRefreshAuthenticator.TokenInfosListener createAuthenticatorListener() {
        // Called by the authenticator with refreshed tokens. It stores them in memory and in
        // storage, then sends any push id that was waiting for a session.
        return new TokenRefreshAuthenticator.TokenInfosListener() {
            @Override
            public void updateTokenInfosFromAuthenticator(TokenInfos tokenInfos) {
                storeTokenInfos(tokenInfos);
                sendPendingPushId();
            }
        };
    }

    private void storeTokenInfos(TokenInfos newTokens) {
        // Memory is updated first, then storage. The header interceptor reads only the in-memory
        // copy.
        this.tokenInfos = newTokens;
        saveTokens(this.tokenInfos);
    }

    private void succeedPurchaseCallbacks(InAppPurchaseBody purchase) {
        // Same settle-once rule as failPurchaseCallbacks: the entry is removed first, and each
        // waiting callback succeeds once.
        List<SimpleRequestCallback> callbacks = pendingPurchaseCallbacks.remove(purchase);
        if (callbacks == null) {
            return;
        }

        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onRequestSucceeded();
        }
    }

    private String buildUserAgent() {
        // Example: appName Demo, version 1.2, installation id abc and language en give Demo/1.2,
        // then the fixed client token, then mwm_installation_id/abc and device_language/en.
        return appName + "/" + appVersion + " okhttp/4.9.3 mwm_installation_id/" + installationId + " device_language/" + language;
    }

    private UserAgentInterceptor createUserAgentInterceptor() {
        // Built once in the constructor, so the header keeps the values the manager was created
        // with.
        return new UserAgentInterceptor(buildUserAgent());
    }

    private void succeedFeatureCallbacks() {
        // Same copy-then-clear order as failFeatureCallbacks, for the same re-entry reason.
        List<SimpleRequestCallback> callbacks = new ArrayList<>(this.featureCallbacks);
        this.featureCallbacks.clear();

        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onRequestSucceeded();
        }
    }

    /**
     * Restore token info and current user from local storage.
     */
    private void restoreSession() {
        String accessToken = storage.getStringValue("access_token");
        String refreshToken = storage.getStringValue("refresh_token");
        // A session needs all three token values, and -1 marks a missing expiration. Example: an
        // access token that is still saved with the refresh token cleared gives a None user with
        // an empty id and null tokenInfos.
        long expirationTime = storage.getLongValue("token_expiration_date", -1L);

        if (accessToken == null || refreshToken == null || expirationTime == -1L) {
            this.tokenInfos = null;
            updateUser(new User(AuthType.None, "", new ArrayList<Feature>(), false));
            return;
        }

        this.tokenInfos = new TokenInfos(accessToken, refreshToken, expirationTime);

        // Every stored feature comes back as enabled, because parseFeatures stores only enabled
        // ones and the only other save is an empty list.
        List<StoredFeature> storedFeatures = storage.getStoredFeatures();
        List<Feature> features = new ArrayList<>();
        for (StoredFeature f : storedFeatures) {
            features.add(new Feature(f.featureId, true));
        }

        String userId = storage.getStringValue("user_id");
        String authType = storage.getStringValue("auth_type");
        boolean mailVerified = false;

        // A missing auth_type leaves AuthType.None even with valid tokens. getFeatures and
        // getMyCredentialAccountState then fail locally with -1.
        AuthType authTypeEnum = AuthType.None;
        if (authType != null) {
            authTypeEnum = AuthTypeMapper.fromWireValue(authType);
        }

        // The mail flag is read only for registered users. For any other auth type, the stored
        // value is removed.
        if (authTypeEnum == AuthType.Registered) {
            mailVerified = storage.getBooleanValue("mail_verified", false);
        } else {
            storage.clearValue("mail_verified");
        }

        updateUser(new User(authTypeEnum, userId, features, mailVerified));
    }

    private void sendPendingPushId() {
        // The id is copied and the field nulled before the request is enqueued. The id is
        // therefore sent at most once per setPushId, even if the request then fails.
        final String pushId = this.pushId;
        if (pushId == null) {
            return;
        }

        this.pushId = null;

        // Sent through mainApi, so the request carries the current access token.
        mainApi.pushId(new PushId(pushId)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                // We do not set back the push id if it fails.
            }

            @Override
            public void onFailure(Call<Void> call, Throwable e) {
                reportError("pushId", e.getMessage());
                // We do not set back the push id if it fails.
            }
        });
    }

    @Override
    public void attachEmailToAnonymousUser(String email, String password, final Boolean isMailingContactConsent, final SimpleRequestCallback callback) {



        UserAccountApi.AttachEmailBody body = new UserAccountApi.AttachEmailBody(email, password, isMailingContactConsent);
        userApi.attachEmail(body).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                if (!response.isSuccessful()) {
                    callback.onRequestFailed(response.code());
                } else {

                    GetMyCredentialAccountStateCallback emailCallback = new GetMyCredentialAccountStateCallback() {
                        @Override
                        public void onGetMyCredentialAccountStateFailed(int errorCode) {
                            callback.onRequestFailed(-1);
                        }

                        @Override
                        public void onGetMyCredentialAccountStateSucceeded(AuthType type, String email, String userId, boolean mailVerified) {
                            getFeatures(new SimpleRequestCallback() {
                                @Override
                                public void onRequestFailed(int errorCode) {
                                    callback.onRequestFailed(-1);
                                }

                                @Override
                                public void onRequestSucceeded() {

                                    callback.onRequestSucceeded();
                                }
                            });
                        }
                    };

                    getMyCredentialAccountState(emailCallback);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable e) {
                callback.onRequestFailed(-1);
            }
        });
    }

    @Override
    public void attachProviderToAnonymousUser(String authType, String token, final Boolean isMailingContactConsent, final SimpleRequestCallback callback) {
        userApi.attachProvider(authType, new PurchaseTokenBody(token, isMailingContactConsent)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                if (!response.isSuccessful()) {
                    callback.onRequestFailed(response.code());
                } else {
                    GetMyCredentialAccountStateCallback emailCallback = new GetMyCredentialAccountStateCallback() {
                        @Override
                        public void onGetMyCredentialAccountStateFailed(int errorCode) {
                            callback.onRequestFailed(-1);
                        }

                        @Override
                        public void onGetMyCredentialAccountStateSucceeded(AuthType type, String email, String userId, boolean mailVerified) {
                            getFeatures(new SimpleRequestCallback() {
                                @Override
                                public void onRequestFailed(int errorCode) {
                                    callback.onRequestFailed(-1);
                                }

                                @Override
                                public void onRequestSucceeded() {

                                    callback.onRequestSucceeded();
                                }
                            });
                        }
                    };

                    getMyCredentialAccountState(emailCallback);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable e) {
                callback.onRequestFailed(-1);
            }
        });
    }

    @Override
    public Authenticator getAuthenticator() {
        // The same authenticator instance that mainClient uses, so host code can refresh tokens
        // the same way.
        return this.authenticator;
    }

    @Override
    public Interceptor getAuthorizationHeaderInterceptor() {
        return authorizationHeaderInterceptor;
    }

    @Override
    public User getCurrentUser() {
        // Never null once the constructor has finished, because restoreSession always assigns a
        // user.
        return currentUser;
    }

    @Override
    public void getFeatures(final SimpleRequestCallback callback) {
        // With no session or a None user, the call fails at once with -1 and never joins the
        // queue.
        if (currentUser.getAuthType() == AuthType.None || tokenInfos == null) {
            callback.onRequestFailed(-1);
            return;
        }

        // Only the first waiting caller sends the request; later callers just wait for it.
        // Example: three calls before the reply send one request, and all three callbacks fire
        // when it ends.
        this.featureCallbacks.add(callback);
        if (this.featureCallbacks.size() > 1) {
            return;
        }

        mainApi.getFeatures().enqueue(new Callback<Map<String, FeaturesResponse>>() {
            @Override
            public void onResponse(Call<Map<String, FeaturesResponse>> call, retrofit2.Response<Map<String, FeaturesResponse>> response) {
                if (!response.isSuccessful()) {
                    failFeatureCallbacks(response.code());
                    return;
                }

                Map<String, FeaturesResponse> features = response.body();
                if (features == null) {
                    failFeatureCallbacks(-1);
                    return;
                }

                // The reply is keyed by app name, and only this app's entry is used. A missing
                // entry clears the stored features and leaves the user with none.
                FeaturesResponse featureResponse = features.get(appName);
                List<Feature> currentUserFeatures = new ArrayList<>();

                // If we have an app, we parse the features locally.
                if (featureResponse != null) {
                    currentUserFeatures = parseFeatures(featureResponse);
                } else {
                    // There is no app, we empty the features.
                    saveFeatures(new ArrayList<StoredFeature>());
                }

                // Auth type, user id and mail flag come from currentUser as it stands when the
                // reply arrives. Only the features are replaced.
                updateUser(new User(currentUser.getAuthType(), currentUser.getUserInstanceId(), currentUserFeatures, currentUser.isMailVerified()));
                succeedFeatureCallbacks();
            }

            @Override
            public void onFailure(Call<Map<String, FeaturesResponse>> call, Throwable e) {
                reportError("getFeatures", e.getMessage());

                failFeatureCallbacks(-1);
            }
        });
    }

    @Override
    public void getInAppState(final String transactionId, final InAppStateCallback callback) {
        NullChecks.checkNotNull(transactionId);
        NullChecks.checkNotNull(callback);

        // transactionId is returned in the success callback together with the server's unlocked
        // flag.
        mainApi.getInAppState(new InAppStateRequest(transactionId, appName, platform)).enqueue(new Callback<InAppState>() {
            @Override
            public void onResponse(Call<InAppState> call, retrofit2.Response<InAppState> response) {
                if (!response.isSuccessful()) {
                    callback.onInAppStateFailed(response.code());
                    return;
                }
                InAppState state = response.body();
                if (state == null) {
                    callback.onInAppStateFailed(-1);
                    return;
                }

                callback.onInAppStateSucceeded(transactionId, state.unlocked);
            }

            @Override
            public void onFailure(Call<InAppState> call, Throwable e) {
                reportError("getInAppState", e.getMessage());
                callback.onInAppStateFailed(-1);
            }

        });
    }

    @Override
    public void getMyCredentialAccountState(final GetMyCredentialAccountStateCallback callback) {
        NullChecks.checkNotNull(callback);

        // The same local guard as getFeatures: without a session, or with a None user, the call
        // fails at once with -1.
        if (currentUser.getAuthType() == AuthType.None || tokenInfos == null) {
            callback.onGetMyCredentialAccountStateFailed(-1);
            return;
        }

        mainApi.getMyCredentialAccountState().enqueue(new Callback<CredentialAccountState>() {
            @Override
            public void onResponse(Call<CredentialAccountState> call, retrofit2.Response<CredentialAccountState> response) {
                if (!response.isSuccessful()) {
                    callback.onGetMyCredentialAccountStateFailed(response.code());
                    return;
                }

                CredentialAccountState state = response.body();
                if (state == null) {
                    callback.onGetMyCredentialAccountStateFailed(-1);
                    return;
                }

                // The mail counts as verified whenever the server does not ask for confirmation.
                boolean mailVerified = !state.needToConfirm;

                // The user counts as registered when there is a non-blank email or at least one
                // provider credential. Example: an email of only spaces with an empty provider
                // list keeps the current auth type, while any provider credential promotes an
                // anonymous user.
                boolean hasEmptyProvider = state.providerCredentials == null || state.providerCredentials.isEmpty();
                boolean hasEmptyEmail = (state.email == null || "".equals(state.email.trim()));
                if (!hasEmptyEmail || !hasEmptyProvider) {
                    // The user has a credential, so the user is registered
                    updateUser(new User(AuthType.Registered, currentUser.getUserInstanceId(), currentUser.getFeatures(), mailVerified));
                    // Persisted after updateUser, reading the user id back from the new
                    // currentUser.
                    saveRegisteredUser(currentUser.getUserInstanceId(), mailVerified);
                } else {
                    // The auth type is kept, and only the in-memory mail flag changes. This branch
                    // does not persist it.
                    updateUser(new User(currentUser.getAuthType(), currentUser.getUserInstanceId(), currentUser.getFeatures(), mailVerified));
                }

                // The last argument passes the mailVerified value just stored on the user.
                callback.onGetMyCredentialAccountStateSucceeded(currentUser.getAuthType(), state.email, currentUser.getUserInstanceId(), mailVerified);
            }

            @Override
            public void onFailure(Call<CredentialAccountState> call, Throwable e) {
                reportError("getMyCredentialAccountState", e.getMessage());
                callback.onGetMyCredentialAccountStateFailed(-1);
            }
        });
    }

    @Override
    public TokenInfos getTokenInfos() {
        return this.tokenInfos;
    }

    @Override
    public void registerOnUserChangedListener(OnUserChangedListener callback) {
        NullChecks.checkNotNull(callback);
        // A callback that equals one already registered is ignored, so each listener is notified
        // once per change.
        if (!this.userChangedListeners.contains(callback)) {
            this.userChangedListeners.add(callback);
        }
    }

    @Override
    public void resetPasswordEmail(String email, final SimpleRequestCallback callback) {
        NullChecks.checkNotNull(email);
        NullChecks.checkNotNull(callback);
        // Only two local checks are made: the email must be non-empty and contain an @. Example:
        // a@ passes and is sent to the server.
        boolean localChecksOk = !email.isEmpty() && email.contains("@");
        if (!localChecksOk) {
            // -400 reports an invalid email address
            callback.onRequestFailed(-400);
            return;
        }

        // Goes through the unauthenticated account API, so it works without a session.
        accountApi.resetPassword(new ResetPasswordBody(appName, email)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onRequestSucceeded();
                } else {
                    callback.onRequestFailed(response.code());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable e) {
                reportError("resetPasswordEmail", e.getMessage());
                callback.onRequestFailed(-1);
            }
        });
    }

    @Override
    public void setPushId(String pushId) {
        // The id is always stored first, and a null id clears any pending one. It is sent now only
        // if a session exists. Otherwise it waits for the next sign-in, sign-up or token refresh,
        // each of which calls sendPendingPushId.
        this.pushId = pushId;
        if (pushId != null && tokenInfos != null) {
            sendPendingPushId();
        }
    }

    @Override
    public void signInEmail(String email, String password, final SimpleRequestCallback callback) {
        NullChecks.checkNotNull(email);
        NullChecks.checkNotNull(password);
        NullChecks.checkNotNull(callback);

        boolean localChecksOk = !email.isEmpty() && email.contains("@");
        if (!localChecksOk) {
            // -400 reports an invalid email address
            callback.onRequestFailed(-400);
            return;
        }

        // length counts chars. Example: abcd has four and fails with -401; abcde has five and goes
        // on.
        if (password.length() < 5) {
            // -401 reports a too short password
            callback.onRequestFailed(-401);
            return;
        }

        SignInEmailRequest request = new SignInEmailRequest(appName, platform, installationId, email, password);

        // Asks the server to include features and email state in the session reply, so sign-in
        // needs no separate getFeatures call.
        accountApi.signInEmailUser(new String[]{"features", "email_state"}, request).enqueue(new Callback<Session>() {
            @Override
            public void onResponse(Call<Session> call, retrofit2.Response<Session> response) {
                if (!response.isSuccessful()) {
                    callback.onRequestFailed(response.code());
                    return;
                }

                Session session = response.body();
                // Tokens and the user id are required. The expiration time is not checked.
                if (session == null || session.accessToken == null || session.refreshToken == null || session.userInstanceId == null) {
                    callback.onRequestFailed(-1);
                    return;
                }

                // Without additional data, the mail counts as unverified and the user gets no
                // features. parseFeatures is not called in that case, so stored features stay as
                // they were.
                boolean mailVerified = false;
                List<Feature> userFeatures = new ArrayList<>();
                if (session.additionalData != null) {
                    UserStateResponse additionalData = session.additionalData;
                    if (additionalData.emailState != null) {
                        mailVerified = !additionalData.emailState.needToConfirm;
                    }

                    if (additionalData.features != null) {
                        FeaturesResponse featureResponse = additionalData.features.get(appName);
                        if (featureResponse != null) {
                            userFeatures = parseFeatures(featureResponse);
                        }
                    }
                }

                // Tokens are stored first, so listeners triggered by updateUser and the push id
                // request both see the new session.
                storeTokenInfos(new TokenInfos(session.accessToken, session.refreshToken, session.accessTokenExpirationTime));
                updateUser(new User(AuthType.Registered, session.userInstanceId, userFeatures, mailVerified));
                saveRegisteredUser(session.userInstanceId, mailVerified);
                sendPendingPushId();
                callback.onRequestSucceeded();
            }

            @Override
            public void onFailure(Call<Session> call, Throwable e) {
                reportError("signInEmailUser", e.getMessage());
                callback.onRequestFailed(-1);
            }
        });
    }

    @Override
    public void signOut() {
        // Clears every stored key, not only the session keys. The in-memory pushId is kept and is
        // sent after the next sign-in.
        storage.clearAllValues();
        this.tokenInfos = null;
        updateUser(new User(AuthType.None, "", new ArrayList<Feature>(), false));
    }

    @Override
    public void signUpAnonymously(final SimpleRequestCallback callback) {
        NullChecks.checkNotNull(callback);

        accountApi.registerAnonymousUser(new RegisterAnonymousRequest(appName, platform, installationId)).enqueue(new Callback<AnonymousRegisterResponse>() {
            @Override
            public void onResponse(Call<AnonymousRegisterResponse> call, retrofit2.Response<AnonymousRegisterResponse> response) {
                if (!response.isSuccessful()) {
                    callback.onRequestFailed(response.code());
                    return;
                }

                AnonymousRegisterResponse serverResponse = response.body();
                if (serverResponse == null
                        || serverResponse.accessToken == null
                        || serverResponse.refreshToken == null
                        || serverResponse.userInstanceId == null
                        || serverResponse.anonymousUsername == null) {
                    callback.onRequestFailed(-1);
                    return;
                }

                tokenInfos = new TokenInfos(serverResponse.accessToken, serverResponse.refreshToken, serverResponse.accessTokenExpirationTime);

                storeTokenInfos(tokenInfos);

                // An anonymous user starts with no features, and the stored user fields and tokens
                // are then written.
                updateUser(new User(AuthType.Anonymous, serverResponse.userInstanceId, new ArrayList<Feature>(), false));

                saveAnonymousUser(serverResponse);
                saveTokens(tokenInfos);
                sendPendingPushId();

                // Removes the features key that an earlier session may have left in storage.
                storage.clearValue(UNAUTHED_FEATURES_KEY);

                callback.onRequestSucceeded();
            }

            @Override
            public void onFailure(Call<AnonymousRegisterResponse> call, Throwable e) {
                reportError("registerAnonymousUser", e.getMessage());
                callback.onRequestFailed(-1);
            }
        });
    }

    @Override
    public void signUpEmail(String email, String password, final Boolean isMailingContactConsent, final SimpleRequestCallback callback) {
        NullChecks.checkNotNull(email);
        NullChecks.checkNotNull(callback);

        // Same local email check as signInEmail: the email must be non-empty and contain an @.
        if (email.isEmpty() || !email.contains("@")) {
            // -400 reports an invalid email address
            callback.onRequestFailed(-400);
            return;
        }

        // password may be null, and a null password goes to the server unchanged. Only a non-null
        // password shorter than five chars fails with -401.
        if (password != null && password.length() < 5) {
            // -401 reports a too short password
            callback.onRequestFailed(-401);
            return;
        }

        accountApi.registerEmailUser(new RegistrationRequest(appName, platform, installationId, email, password, language, isMailingContactConsent))
                .enqueue(new Callback<RegisterEmailResponse>() {
                    @Override
                    public void onResponse(Call<RegisterEmailResponse> call, retrofit2.Response<RegisterEmailResponse> response) {
                        if (!response.isSuccessful()) {
                            callback.onRequestFailed(response.code());
                            return;
                        }

                        RegisterEmailResponse serverResponse = response.body();
                        if (serverResponse == null
                                || serverResponse.accessToken == null
                                || serverResponse.refreshToken == null
                                || serverResponse.userInstanceId == null) {
                            callback.onRequestFailed(-1);
                            return;
                        }

                        storeTokenInfos(new TokenInfos(serverResponse.accessToken, serverResponse.refreshToken, serverResponse.accessTokenExpirationTime));

                        // A new email user starts with unverified mail and no features. Loading
                        // the features needs a later getFeatures call.
                        updateUser(new User(AuthType.Registered, serverResponse.userInstanceId, new ArrayList<Feature>(), false));
                        saveRegisteredUser(serverResponse.userInstanceId, false);
                        sendPendingPushId();

                        callback.onRequestSucceeded();
                    }

                    @Override
                    public void onFailure(Call<RegisterEmailResponse> call, Throwable e) {
                        reportError("registerEmailUser", e.getMessage());
                        callback.onRequestFailed(-1);
                    }
                });
    }

    @Override
    public void unregisterOnUserChangedListener(OnUserChangedListener callback) {
        NullChecks.checkNotNull(callback);
        // Removing a listener that was never registered does nothing.
        this.userChangedListeners.remove(callback);
    }

    @Override
    public void updateTermsAcceptance(boolean isTermsConsent) {
        userApi.updateTermsAcceptance(new AcceptTermsBody(isTermsConsent)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {

            }

            @Override
            public void onFailure(Call<Void> call, Throwable e) {

            }
        });
    }

    @Override
    public void validatePurchase(String inAppId, InAppType inAppType, String token, SimpleRequestCallback callback) {
        // A manager created for hms must use validatePurchaseHms. Any other platform is accepted
        // here.
        if (platform.equals("hms")) {
            throw new IllegalStateException("AccountManager intialized with HMS, you should call validatePurchaseHms instead");
        }

        NullChecks.checkNotNull(inAppId);
        NullChecks.checkNotNull(inAppType);
        NullChecks.checkNotNull(token);
        NullChecks.checkNotNull(callback);

        // -1 is passed as the purchase state, and newPurchaseKey drops it when the platform is
        // android.
        InAppPurchaseBody purchaseKey = newPurchaseKey(inAppId, InAppTypes.toWireName(inAppType), token, -1);

        // If an equal purchase is already being validated, this callback joins that request and no
        // new request is sent.
        if (enqueuePurchaseCallback(purchaseKey, callback)) {
            return;
        }

        validatePurchaseRemote(purchaseKey);
    }

    @Override
    public void validatePurchaseHms(String inAppId, InAppType inAppType, String token, int purchaseState, SimpleRequestCallback callback) {
        // A manager created for android must use validatePurchase. Any other platform, hms
        // included, is accepted here.
        if (platform.equals("android")) {
            throw new IllegalStateException("AccountManager intialized with GMS, you should call validatePurchase instead");
        }

        NullChecks.checkNotNull(inAppId);
        NullChecks.checkNotNull(inAppType);
        NullChecks.checkNotNull(token);
        NullChecks.checkNotNull(callback);

        // purchaseState goes into the body sent for every platform other than android.
        InAppPurchaseBody purchaseKey = newPurchaseKey(inAppId, InAppTypes.toWireName(inAppType), token, purchaseState);

        if (enqueuePurchaseCallback(purchaseKey, callback)) {
            return;
        }

        validatePurchaseRemote(purchaseKey);
    }

    /**
     * Sets the User-Agent on each request that passes through it. header() replaces any value
     * already set instead of adding a second one.
     */
    public static class UserAgentInterceptor implements Interceptor {

        private final String userAgent;

        public UserAgentInterceptor(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            okhttp3.Request originalRequest = chain.request();

            okhttp3.Request requestWithUserAgent = originalRequest.newBuilder()
                    .header("User-Agent", userAgent)
                    .build();

            return chain.proceed(requestWithUserAgent);
        }
    }

    /**
     * Read timeout shared by both clients. A reply slower than this fails the call, and callbacks
     * then get -1 through onFailure.
     */
    private static final int READ_TIMEOUT_SECONDS = 25;
}

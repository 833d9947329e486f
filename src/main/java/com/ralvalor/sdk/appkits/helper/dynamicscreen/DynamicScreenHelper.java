/*
 * Static factories that connect the dynamic screen's delegate interfaces to the SDK's
 * AccountManager, BillingManager and EventLogger. For social login and registration, the screen's
 * authentication type is resolved to a registered Authenticator, a LoginFlow or RegisterFlow is
 * started, and the completion is wrapped so that each result is first tracked, then logged as an
 * event, then forwarded. Email login and registration go straight to AccountManager and turn
 * failure reason codes into toast messages. The billing factories keep a listener list and attach
 * a single BillingManagerListener only while that list has subscribers. The user qualifier
 * re-notifies its listeners when the account user changes or billing initialization succeeds.
 */
package com.ralvalor.sdk.appkits.helper.dynamicscreen;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.main.AccountDelegate;
import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType;
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate;
import com.ralvalor.android.sdk.dynamic_screen.main.InApp;
import com.ralvalor.android.sdk.dynamic_screen.main.UserQualifier;
import com.ralvalor.sdk.accountkit.AccountManager;
import com.ralvalor.sdk.accountkit.AuthType;
import com.ralvalor.sdk.appkits.authentication.Authenticator;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.basekit.log.Log;
import com.ralvalor.sdk.billingkit.BillingManager;
import com.ralvalor.sdk.eventkit.EventLogger;
import com.ralvalor.sdk.eventkit.EventModule;

import galleza.DynamicScreenEventInterceptor;
import galleza.DynamicScreenEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to reduce boilerplate needed when configuring {@link com.ralvalor.android.sdk.dynamic_screen}.
 */
public final class DynamicScreenHelper {

    /**
     * Tag passed to Log.e when the click-buy value cannot be built.
     */
    public static final String LOG_TAG = "DynamicScreenUtils";

    /**
     * Returns null when no authenticator is registered for the requested type; the selection rules
     * are in selectAuthenticator.
     */
    public static AuthenticatorBinding resolveAuthenticator(
            AuthenticationType authenticationType,
            Map<AuthenticationTypeHelper, Authenticator> authenticators) {
        return selectAuthenticator(authenticationType, authenticators);
    }

    /**
     * Builds a JSON string; for example source "home" and an in-app with sku "pro", currency "EUR"
     * and price 2.99 give source "home", productId "pro", currencyCode "EUR" and price 2.99. A
     * null source simply leaves that key out, because org.json's put removes the mapping for a
     * null value.
     */
    @NonNull
    public static String buildClickBuyEventValue(String source, @NonNull InApp inApp) {
        try {
            JSONObject value = new JSONObject();
            value.put("source", source);
            value.put("productId", inApp.getSku());
            value.put("currencyCode", inApp.getCurrencyCode());
            value.put("price", inApp.getPriceFloat());
            return value.toString();
        } catch (JSONException e) {
            Log.e(LOG_TAG, "clickBuyEventValue failed", e);
        }
        // Returned only when a put threw; with org.json this happens when the price float is NaN
        // or infinite.
        return "error";
    }

    /**
     * Reason and value are checked non-null. The source may be null, in which case org.json leaves
     * the "source" key out of the result.
     */
    @NonNull
    public static JSONObject buildEventParams(@NonNull String reason,
                                              @NonNull String value,
                                              String source) throws JSONException {
        Precondition.checkNotNull(reason);
        Precondition.checkNotNull(value);
        JSONObject params = new JSONObject();
        params.put("reason", reason);
        params.put("value", value);
        params.put("source", source);
        return params;
    }

    /**
     * APPLE and FACEBOOK accept only their own map entry. GOOGLE prefers a GOOGLE entry and falls
     * back to GOOGLE_WEB_VIEW; for example, a map holding only GOOGLE_WEB_VIEW turns a GOOGLE
     * request into a binding keyed GOOGLE_WEB_VIEW. Every other case returns null.
     */
    private static AuthenticatorBinding selectAuthenticator(
            @NonNull AuthenticationType authenticationType,
            @NonNull Map<AuthenticationTypeHelper, Authenticator> authenticators) {
        switch (authenticationType) {
            case APPLE:
                if (!authenticators.containsKey(AuthenticationTypeHelper.APPLE)) {
                    return null;
                }
                return new AuthenticatorBinding(authenticators.get(AuthenticationTypeHelper.APPLE),
                                                AuthenticationTypeHelper.APPLE);

            case FACEBOOK:
                if (!authenticators.containsKey(AuthenticationTypeHelper.FACEBOOK)) {
                    return null;
                }
                return new AuthenticatorBinding(authenticators.get(AuthenticationTypeHelper.FACEBOOK),
                                                AuthenticationTypeHelper.FACEBOOK);

            case GOOGLE:
                if (authenticators.containsKey(AuthenticationTypeHelper.GOOGLE)) {
                    return new AuthenticatorBinding(authenticators.get(AuthenticationTypeHelper.GOOGLE),
                                                    AuthenticationTypeHelper.GOOGLE);
                } else if (authenticators.containsKey(AuthenticationTypeHelper.GOOGLE_WEB_VIEW)) {
                    return new AuthenticatorBinding(authenticators.get(AuthenticationTypeHelper.GOOGLE_WEB_VIEW),
                                                    AuthenticationTypeHelper.GOOGLE_WEB_VIEW);
                }
                return null;

            default:
                return null; // not handled
        }
    }

    /**
     * One reporter is created per delegate and shared by all its handlers. Login and register
     * attempts send a start and a result to the tracker, but only the result to the reporter,
     * while forgot-password uses neither.
     */
    @NonNull
    public static AccountDelegate createAccountDelegate(final Context context,
                                                        final AccountManager accountManager,
                                                        final Map<AuthenticationTypeHelper, Authenticator> authenticators,
                                                        EventLogger eventLogger,
                                                        AuthEventTracker tracker) {

        final AuthEventReporter reporter = new AuthEventReporter(eventLogger);

        return new AccountDelegate() {
            @Override
            public void handleForgetPassword(Activity activity,
                                             String email,
                                             final ForgetPasswordCompletion completion) {

                // Both outcomes show a toast before the completion is called; the reason code is
                // not used to choose the message.
                accountManager.resetPasswordEmail(email,
                                                  new AccountManager.SimpleRequestCallback() {
                                                      @Override
                                                      public void onRequestFailed(int reasonCode) {
                                                          Toast.makeText(context,
                                                                         R.string.dynamic_screen_helper_account_request_default_error,
                                                                         Toast.LENGTH_LONG)
                                                               .show();
                                                          completion.failed();
                                                      }

                                                      @Override
                                                      public void onRequestSucceeded() {
                                                          Toast.makeText(context,
                                                                         R.string.dynamic_screen_helper_forgot_password_succeeded_toast,
                                                                         Toast.LENGTH_LONG)
                                                               .show();
                                                          completion.succeeded();
                                                      }
                                                  });
            }

            @Override
            public void handleLogin(Activity activity,
                                    AuthenticationType authenticationType,
                                    final LoginCompletion completion) {

                // The start is tracked before resolution, so a missing authenticator still yields
                // a start and failure pair. fromAuthenticationType throws for any type other than
                // APPLE, FACEBOOK or GOOGLE, and it does so before any completion is called.
                tracker.trackAuthStart(AuthEventTracker.AuthAction.LOGIN,
                                       AuthEventTracker.AuthProviderType.fromAuthenticationType(authenticationType));

                AuthenticatorBinding ab = resolveAuthenticator(authenticationType, authenticators);

                // With no authenticator, no flow is started: the failure is tracked, then
                // reported, then the caller's completion fails at once.
                if (ab == null) {
                    tracker.trackAuthResult(AuthEventTracker.AuthAction.LOGIN,
                                            AuthEventTracker.AuthProviderType.fromAuthenticationType(
                                                    authenticationType), false);
                    AuthEventReporter.reportAuthEvent(reporter,
                                                      AuthEventReporter.ReportAction.LOGIN,
                                                      AuthEventReporter.ReportProviderType.fromAuthenticationType(
                                                              authenticationType),
                                                      false);

                    completion.failed();
                    return;
                }

                // Both branches record the result in the tracker first, then the reporter, and
                // only then forward it, so the caller's completion always runs last.
                LoginCompletion wrapperCompletion = new LoginCompletion() {
                    @Override
                    public void failed() {
                        tracker.trackAuthResult(AuthEventTracker.AuthAction.LOGIN,
                                                AuthEventTracker.AuthProviderType.fromAuthenticationType(
                                                        authenticationType), false);
                        AuthEventReporter.reportAuthEvent(reporter,
                                                          AuthEventReporter.ReportAction.LOGIN,
                                                          AuthEventReporter.ReportProviderType.fromAuthenticationType(
                                                                  authenticationType),
                                                          false);

                        completion.failed();
                    }

                    @Override
                    public void succeeded() {
                        tracker.trackAuthResult(AuthEventTracker.AuthAction.LOGIN,
                                                AuthEventTracker.AuthProviderType.fromAuthenticationType(
                                                        authenticationType), true);
                        AuthEventReporter.reportAuthEvent(reporter,
                                                          AuthEventReporter.ReportAction.LOGIN,
                                                          AuthEventReporter.ReportProviderType.fromAuthenticationType(
                                                                  authenticationType),
                                                          true);

                        completion.succeeded();
                    }
                };

                // The flow gets the helper type that was actually chosen, which for GOOGLE may be
                // GOOGLE_WEB_VIEW, while tracking and reporting keep the screen's GOOGLE type.
                LoginFlow loginFlow = new LoginFlow(accountManager,
                                                    activity,
                                                    ab.authenticator,
                                                    ab.authenticationType,
                                                    wrapperCompletion);

                loginFlow.signIn();
            }

            @Override
            public void handleLogin(Activity activity,
                                    String email,
                                    String password,
                                    final LoginCompletion completion) {

                // The email path always counts as MAIL in both the tracker and the reporter.
                AccountManager.SimpleRequestCallback callback = new AccountManager.SimpleRequestCallback() {
                    @Override
                    public void onRequestFailed(int reasonCode) {
                        tracker.trackAuthResult(AuthEventTracker.AuthAction.LOGIN,
                                                AuthEventTracker.AuthProviderType.MAIL, false);

                        // Known codes pick a specific message, and anything else keeps the
                        // default. For example 403 shows the credentials error, 401 the
                        // email-not-verified error, -400 and -401 the malformed mail and password
                        // messages, and 500 the default.
                        int msgResource = R.string.dynamic_screen_helper_account_request_default_error;
                        if (reasonCode == -400) {
                            msgResource = R.string.dynamic_screen_helper_register_malformed_mail;
                        } else if (reasonCode == -401) {
                            msgResource = R.string.dynamic_screen_helper_register_malformed_password;
                        } else if (reasonCode == 403) {
                            msgResource = R.string.dynamic_screen_helper_login_credentials_error;
                        } else if (reasonCode == 401) {
                            msgResource = R.string.dynamic_screen_helper_login_credentials_email_not_verified_error;
                        }

                        Toast.makeText(context, msgResource, Toast.LENGTH_LONG).show();

                        AuthEventReporter.reportAuthEvent(reporter,
                                                          AuthEventReporter.ReportAction.LOGIN,
                                                          AuthEventReporter.ReportProviderType.MAIL,
                                                          false);
                        completion.failed();
                    }

                    @Override
                    public void onRequestSucceeded() {
                        tracker.trackAuthResult(AuthEventTracker.AuthAction.LOGIN,
                                                AuthEventTracker.AuthProviderType.MAIL, true);

                        AuthEventReporter.reportAuthEvent(reporter,
                                                          AuthEventReporter.ReportAction.LOGIN,
                                                          AuthEventReporter.ReportProviderType.MAIL,
                                                          true);
                        completion.succeeded();
                    }
                };

                // The start is tracked before the request is sent, so it precedes the result even
                // if the callback fires synchronously.
                tracker.trackAuthStart(AuthEventTracker.AuthAction.LOGIN,
                                       AuthEventTracker.AuthProviderType.MAIL);
                accountManager.signInEmail(email, password, callback);
            }

            @Override
            public void handleRegister(Activity activity,
                                       final AuthenticationType authenticationType,
                                       final boolean keepMeUpdated,
                                       final RegisterCompletion completion) {

                // This mirrors the social login path, but with the REGISTER action and a
                // RegisterFlow that also receives the keepMeUpdated choice.
                tracker.trackAuthStart(AuthEventTracker.AuthAction.REGISTER,
                                       AuthEventTracker.AuthProviderType.fromAuthenticationType(authenticationType));

                AuthenticatorBinding ab = resolveAuthenticator(authenticationType, authenticators);

                // With no authenticator for the type, the register failure is tracked and
                // reported, and the completion fails without any flow.
                if (ab == null) {
                    tracker.trackAuthResult(AuthEventTracker.AuthAction.REGISTER,
                                            AuthEventTracker.AuthProviderType.fromAuthenticationType(
                                                    authenticationType), false);

                    AuthEventReporter.reportAuthEvent(reporter,
                                                      AuthEventReporter.ReportAction.REGISTER,
                                                      AuthEventReporter.ReportProviderType.fromAuthenticationType(
                                                              authenticationType),
                                                      false);

                    completion.failed();
                    return;
                }

                // This wraps the caller's completion in the same tracker, reporter, caller order
                // as the login wrapper.
                RegisterCompletion wrapperCompletion = new RegisterCompletion() {
                    @Override
                    public void failed() {
                        tracker.trackAuthResult(AuthEventTracker.AuthAction.REGISTER,
                                                AuthEventTracker.AuthProviderType.fromAuthenticationType(
                                                        authenticationType), false);

                        AuthEventReporter.reportAuthEvent(reporter,
                                                          AuthEventReporter.ReportAction.REGISTER,
                                                          AuthEventReporter.ReportProviderType.fromAuthenticationType(
                                                                  authenticationType),
                                                          false);

                        completion.failed();
                    }

                    @Override
                    public void succeeded() {
                        tracker.trackAuthResult(AuthEventTracker.AuthAction.REGISTER,
                                                AuthEventTracker.AuthProviderType.fromAuthenticationType(
                                                        authenticationType), true);
                        AuthEventReporter.reportAuthEvent(reporter,
                                                          AuthEventReporter.ReportAction.REGISTER,
                                                          AuthEventReporter.ReportProviderType.fromAuthenticationType(
                                                                  authenticationType),
                                                          true);

                        completion.succeeded();
                    }
                };

                // The flow is given the resolved authenticator, its helper type and the newsletter
                // choice.
                RegisterFlow registerFlow = new RegisterFlow(accountManager,
                                                             activity,
                                                             ab.authenticator,
                                                             ab.authenticationType,
                                                             keepMeUpdated,
                                                             wrapperCompletion);

                registerFlow.signIn();
            }

            @Override
            public void handleRegister(Activity activity,
                                       String email,
                                       String password,
                                       boolean keepMeUpdated,
                                       final RegisterCompletion completion) {

                // Unlike email login, 409 maps to the mail-already-exists message here, while 403
                // and 401 fall back to the default message.
                AccountManager.SimpleRequestCallback callback = new AccountManager.SimpleRequestCallback() {
                    @Override
                    public void onRequestFailed(int reasonCode) {
                        tracker.trackAuthResult(AuthEventTracker.AuthAction.REGISTER,
                                                AuthEventTracker.AuthProviderType.MAIL, false);
                        int msgResource = R.string.dynamic_screen_helper_account_request_default_error;
                        if (reasonCode == -400) {
                            msgResource = R.string.dynamic_screen_helper_register_malformed_mail;
                        } else if (reasonCode == -401) {
                            msgResource = R.string.dynamic_screen_helper_register_malformed_password;
                        } else if (reasonCode == 409) {
                            msgResource = R.string.dynamic_screen_helper_register_mail_already_exist;
                        }

                        Toast.makeText(context, msgResource, Toast.LENGTH_LONG).show();

                        AuthEventReporter.reportAuthEvent(reporter,
                                                          AuthEventReporter.ReportAction.REGISTER,
                                                          AuthEventReporter.ReportProviderType.MAIL,
                                                          false);

                        completion.failed();
                    }

                    @Override
                    public void onRequestSucceeded() {
                        tracker.trackAuthResult(AuthEventTracker.AuthAction.REGISTER,
                                                AuthEventTracker.AuthProviderType.MAIL, true);
                        AuthEventReporter.reportAuthEvent(reporter,
                                                          AuthEventReporter.ReportAction.REGISTER,
                                                          AuthEventReporter.ReportProviderType.MAIL,
                                                          true);
                        completion.succeeded();
                    }
                };

                tracker.trackAuthStart(AuthEventTracker.AuthAction.REGISTER,
                                       AuthEventTracker.AuthProviderType.MAIL);
                // The request depends on the current user. None signs up a new email account, and
                // Anonymous attaches the email to the anonymous user. Registered throws after the
                // start has already been tracked, and any other value sends no request at all.
                AuthType authType = accountManager.getCurrentUser().getAuthType();
                switch (authType) {
                    case None:
                        accountManager.signUpEmail(email, password, keepMeUpdated, callback);
                        break;

                    case Anonymous:
                        accountManager.attachEmailToAnonymousUser(email,
                                                                  password,
                                                                  keepMeUpdated,
                                                                  callback);
                        break;

                    case Registered:
                        throw new IllegalStateException("User already registered");

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Receives one trackAuthStart and, when the attempt ends, one trackAuthResult for each login
     * or register attempt made through createAccountDelegate.
     */
    public interface AuthEventTracker {

        void trackAuthStart(AuthAction authAction, AuthProviderType authProviderType);

        void trackAuthResult(AuthAction authAction,
                             AuthProviderType authProviderType,
                             boolean success);

        enum AuthAction {LOGIN, REGISTER}

        /**
         * MAIL is never produced by the mapping and is used directly by the email handlers; only
         * APPLE, FACEBOOK and GOOGLE map from the screen's type.
         */
        enum AuthProviderType {
            MAIL, APPLE, FACEBOOK, GOOGLE;

            public static AuthProviderType fromAuthenticationType(AuthenticationType authenticationType) {
                return mapAuthenticationType(authenticationType);
            }

            private static AuthProviderType mapAuthenticationType(AuthenticationType at) {
                switch (at) {
                    case APPLE:
                        return APPLE;
                    case FACEBOOK:
                        return FACEBOOK;
                    case GOOGLE:
                        return GOOGLE;
                    default:
                        // Any other screen type throws here, which aborts the calling handler
                        // before its completion is called.
                        throw new IllegalStateException("AuthenticationType not supported: " + at);
                }
            }
        }
    }

    /**
     * Pairs an authenticator with the helper key it was found under, so the flows learn whether
     * the web-view Google variant was chosen.
     */
    public static final class AuthenticatorBinding {

        @NonNull
        public final Authenticator authenticator;

        @NonNull
        public final AuthenticationTypeHelper authenticationType;

        public AuthenticatorBinding(@NonNull Authenticator authenticator,
                                    @NonNull AuthenticationTypeHelper authenticationType) {
            this.authenticator = authenticator;
            this.authenticationType = authenticationType;
        }
    }

    /**
     * Turns login and register results into EventLogger events. Its constructor is private, so
     * only this class creates instances, one per account delegate.
     */
    public static final class AuthEventReporter {

        public enum ReportAction {LOGIN, REGISTER}

        public enum ReportProviderType {
            MAIL, APPLE, FACEBOOK, GOOGLE;

            public static ReportProviderType fromAuthenticationType(AuthenticationType authenticationType) {
                return mapAuthenticationType(authenticationType);
            }

            /**
             * The same three-way mapping as AuthProviderType, and any other screen type throws the
             * same way.
             */
            private static ReportProviderType mapAuthenticationType(AuthenticationType at) {
                switch (at) {
                    case APPLE:
                        return APPLE;
                    case FACEBOOK:
                        return FACEBOOK;
                    case GOOGLE:
                        return GOOGLE;
                    default:
                        throw new IllegalStateException("AuthenticationType not supported: " + at);
                }
            }
        }

        private final EventLogger logger;

        /**
         * The logger is checked non-null once here, so later logAuthEvent calls can use it
         * directly.
         */
        private AuthEventReporter(EventLogger logger) {
            Precondition.checkNotNull(logger);
            this.logger = logger;
        }

        /**
         * Builds the event from fixed parts. For example, REGISTER with FACEBOOK and failure logs
         * "user_register" with {"provider":"facebook","success":"false"}.
         */
        private void logAuthEvent(@NonNull ReportAction actionType,
                                  @NonNull ReportProviderType providerType,
                                  boolean success) {

            String eventType;

            switch (actionType) {
                case LOGIN:
                    eventType = "user_login";
                    break;
                case REGISTER:
                    eventType = "user_register";
                    break;
                default:
                    throw new IllegalStateException("Type not supported: " + actionType);
            }

            // Success is written as a quoted string, not as a JSON boolean, so consumers receive
            // "true" or "false" as text.
            String successString = success ? "true" : "false";

            String eventValue;

            switch (providerType) {
                case MAIL:
                    // The value is built by string concatenation; every piece is a fixed literal,
                    // so no JSON escaping is needed.
                    eventValue = "{\"provider\":\"mail\",\"success\":\"" + successString + "\"}";
                    break;
                case APPLE:
                    eventValue = "{\"provider\":\"apple\",\"success\":\"" + successString + "\"}";
                    break;
                case FACEBOOK:
                    eventValue = "{\"provider\":\"facebook\",\"success\":\"" + successString + "\"}";
                    break;
                case GOOGLE:
                    eventValue = "{\"provider\":\"google\",\"success\":\"" + successString + "\"}";
                    break;
                default:
                    throw new IllegalStateException("Provider not supported: " + providerType);
            }

            logger.logEvent(eventType, eventValue);
        }

        /**
         * A static entry point that runs the private logging method on the given reporter
         * instance.
         */
        public static void reportAuthEvent(AuthEventReporter self,
                                           ReportAction actionType,
                                           ReportProviderType providerType,
                                           boolean success) {
            self.logAuthEvent(actionType, providerType, success);
        }
    }

    /**
     * Create a {@link DynamicScreenEventListener}.
     *
     * @param eventLogger the logger the listener reports to
     * @return the dynamic screen listener
     */
    @NonNull
    public static com.ralvalor.android.sdk.dynamic_screen.main.Listener createListener(@NonNull EventLogger eventLogger) {
        // Each call creates a new listener bound to the given logger.
        return new DynamicScreenEventListener(eventLogger);
    }

    /**
     * Adds a {@link DynamicScreenEventInterceptor} to the given {@link EventModule}.
     */
    public static void installEventInterceptor(EventModule module) {
        // Adds a new interceptor instance on every call.
        module.addEventInterceptor(new DynamicScreenEventInterceptor());
    }

    /**
     * Create a {@link BillingDelegate}
     *
     * @param billingManager   used to initiate a purchase
     * @param offerPicListener called when the premium pass is offered
     * @param purchaseListener listener passed to the purchase flow
     * @return the delegate
     * @see #createBillingDelegate(BillingManager, AccountManager, PremiumPassOfferListener, PurchaseResultListener)
     */
    @NonNull
    public static BillingDelegate createBillingDelegate(BillingManager billingManager,
                                                        PremiumPassOfferListener offerPicListener,
                                                        PurchaseResultListener purchaseListener) {

        // Unlike the four-argument overload, this delegate keeps its own listener list internally
        // and never verifies purchases.
        final BillingManager bm = billingManager;
        final PurchaseResultListener prl = purchaseListener;
        final PremiumPassOfferListener poPresenter = offerPicListener;

        return new BillingDelegate() {

            // Owned by this delegate and read by bml when initialization changes.
            private final List<Listener> listeners = new ArrayList<>();

            // Only initialization changes are forwarded to subscribers; errors and transactions
            // are dropped here.
            private final BillingManager.BillingManagerListener bml = new BillingManager.BillingManagerListener() {
                @Override
                public void onInternalError(Throwable ex) {
                    // ignore
                }

                @Override
                public void onBillingTransactionReceived(String pSku,
                                                         boolean pConsumableProduct,
                                                         String pToken,
                                                         boolean pAlreadyBought,
                                                         boolean pFailed) {
                    // ignore
                }

                @Override
                public void onInitializationStatusChanged() {
                    for (BillingDelegate.Listener listener : listeners) {
                        listener.onInitializationChanged();
                    }
                }
            };

            @Override
            public Initialization getInitialization() {
                // Uses the same state mapping as BillingDelegateImpl, and any unmapped state
                // throws.
                switch (bm.getInitialization()) {
                    case IDLE:
                        return Initialization.IDLE;
                    case INITIALIZING:
                        return Initialization.INITIALIZING;
                    case INITIALIZED_SUCCEEDED:
                        return Initialization.INITIALIZED;
                    default:
                        throw new IllegalStateException(
                                "Unknown initialization state: " + bm.getInitialization());
                }
            }

            @Override
            public void addListener(@NonNull Listener listener) {
                if (listeners.contains(listener)) {
                    return;
                }

                // Only the first subscriber registers bml with the manager; duplicates return
                // before reaching this check.
                if (listeners.isEmpty()) {
                    bm.addBillingManagerListener(bml);
                }

                listeners.add(listener);
            }

            @Override
            public void removeListener(@NonNull Listener listener) {
                listeners.remove(listener);

                // Detaches bml when the list empties, so the manager holds it only while someone
                // listens.
                if (listeners.isEmpty()) {
                    bm.removeBillingManagerListener(bml);
                }
            }

            @Override
            public void handleBuy(Activity activity,
                                  String sku,
                                  boolean consumable,
                                  final BuyCompletion completion) {

                // The completion is passed unwrapped whether or not the product is consumable.
                new PurchaseFlow(bm, sku, consumable, prl, completion).purchase(activity);
            }

            @Override
            public void handleOfferPremiumPass(@NonNull OfferPremiumPassCompletion completion) {
                // The offer is announced, and the completion runs immediately afterwards.
                poPresenter.onOfferPremiumPass();
                completion.completed();
            }
        };
    }

    /**
     * Create a {@link BillingDelegate}
     * <p>
     * A successful purchase of a non-consumable product is verified with the
     * {@link AccountManager} before completing.
     *
     * @param billingManager   used to initiate a purchase
     * @param accountManager   used to verify non-consumable purchases
     * @param offerPicListener called when the premium pass is offered
     * @param purchaseListener listener passed to the purchase flow
     * @return the delegate
     * @see #createBillingDelegate(BillingManager, PremiumPassOfferListener, PurchaseResultListener)
     */
    @NonNull
    public static BillingDelegate createBillingDelegate(BillingManager billingManager,
                                                        AccountManager accountManager,
                                                        PremiumPassOfferListener offerPicListener,
                                                        PurchaseResultListener purchaseListener) {

        final BillingManager bm = billingManager;
        final AccountManager am = accountManager;
        final PurchaseResultListener prl = purchaseListener;
        final PremiumPassOfferListener poPresenter = offerPicListener;

        // Created here and shared by bml and the returned BillingDelegateImpl, so the impl's add
        // and remove calls change what bml iterates.
        final List<BillingDelegate.Listener> listeners = new ArrayList<>();

        // Forwards only initialization changes to the shared list; errors and transactions are
        // ignored.
        final BillingManager.BillingManagerListener bml = new BillingManager.BillingManagerListener() {
            @Override
            public void onInternalError(Throwable ex) {
                // ignore
            }

            @Override
            public void onBillingTransactionReceived(String pSku,
                                                     boolean pConsumableProduct,
                                                     String pToken,
                                                     boolean pAlreadyBought,
                                                     boolean pFailed) {
                // ignore
            }

            @Override
            public void onInitializationStatusChanged() {
                for (BillingDelegate.Listener listener : listeners) {
                    listener.onInitializationChanged();
                }
            }
        };

        // The account manager makes the impl verify non-consumable purchases after a successful
        // buy.
        return new BillingDelegateImpl(bm, am, prl, poPresenter, listeners, bml);
    }

    /**
     * Create a {@link UserQualifier} based on {@link AccountManager}, {@link BillingManager} and
     * {@link PremiumStatusProvider}.
     *
     * @param accountManager  is used for {@link UserQualifier#isAccountRegistered()} and
     *                        {@link UserQualifier#isAccountValidated()}, listeners are notified
     *                        when its user changes
     * @param billingManager  is used to calculate {@link UserQualifier#isEligibleForIntroOffer()},
     *                        listeners are notified when its initialization succeeded
     * @param premiumSupplier used to calculate {@link UserQualifier#isPremium()}
     * @return the {@link UserQualifier} implementation
     */
    @NonNull
    public static UserQualifier createUserQualifier(final AccountManager accountManager,
                                                    final BillingManager billingManager,
                                                    final PremiumStatusProvider premiumSupplier) {

        // A local class, so the manager listeners registered below can call notifyListeners. Every
        // query reads the managers or the supplier live on each call; nothing is cached.
        final class UserQualifierImpl implements UserQualifier {

            private final List<UserQualifier.Listener> listeners = new ArrayList<>();

            /**
             * Sends a bare change signal, so listeners have to query the qualifier again to see
             * what changed.
             */
            public void notifyListeners() {
                for (UserQualifier.Listener listener : listeners) {
                    listener.onChanged();
                }
            }

            @Override
            public boolean isEligibleForIntroOffer() {
                // The user is eligible exactly when the billing manager reports that no free trial
                // has been used.
                return !billingManager.alreadyHasOnceFreeTrial();
            }

            @Override
            public boolean isAccountRegistered() {
                // Only a Registered user counts; None and Anonymous both return false.
                return accountManager.getCurrentUser().getAuthType() == AuthType.Registered;
            }

            @Override
            public boolean isAccountValidated() {
                return accountManager.getCurrentUser().isMailVerified();
            }

            @Override
            public boolean isPremium() {
                return premiumSupplier.isPremium();
            }

            /**
             * Duplicate subscribers are ignored; unlike the billing delegate, the count of
             * subscribers does not affect any manager registration.
             */
            @Override
            public void addListener(UserQualifier.Listener listener) {
                if (listeners.contains(listener)) {
                    return;
                }

                listeners.add(listener);
            }

            @Override
            public void removeListener(UserQualifier.Listener listener) {
                listeners.remove(listener);
            }
        }

        UserQualifierImpl userQualifier = new UserQualifierImpl();

        // A user change always triggers a notification; this listener is not removed anywhere in
        // this class.
        accountManager.registerOnUserChangedListener(new AccountManager.OnUserChangedListener() {
            @Override
            public void onUserChanged() {
                userQualifier.notifyListeners();
            }
        });

        billingManager.addBillingManagerListener(new BillingManager.BillingManagerListener() {
            @Override
            public void onInternalError(Throwable ex) {
                // do nothing
            }

            @Override
            public void onBillingTransactionReceived(String pSku,
                                                     boolean pConsumableProduct,
                                                     String pToken,
                                                     boolean pAlreadyBought,
                                                     boolean pFailed) {
                // do nothing
            }

            @Override
            public void onInitializationStatusChanged() {
                // Notifies only once initialization has succeeded; changes to IDLE or INITIALIZING
                // are ignored, so eligibility is reported only when billing data is ready.
                if (billingManager.getInitialization() !=
                    BillingManager.Initialization.INITIALIZED_SUCCEEDED) {
                    return;
                }

                userQualifier.notifyListeners();
            }
        });

        return userQualifier;
    }

    /**
     * Create a {@link InAppProvider} using the {@link BillingManager}
     *
     * @param context        the context
     * @param billingManager the billing manager
     * @return the provider
     */
    @NonNull
    public static InAppProvider createInAppProvider(@NonNull Context context,
                                                    @NonNull BillingManager billingManager) {
        // Each call returns a new provider bound to the given context and billing manager.
        return new InAppProvider(context, billingManager);
    }

    /**
     * See {@link #createUserQualifier(AccountManager, BillingManager, PremiumStatusProvider)}.
     */
    public interface PremiumStatusProvider {

        /**
         * @return {@code true} if the user is premium
         */
        boolean isPremium();
    }

    /**
     * See {@link #createBillingDelegate(BillingManager, PremiumPassOfferListener, PurchaseResultListener)}.
     */
    public interface PremiumPassOfferListener {
        /**
         * Called by handleOfferPremiumPass just before the offer completion runs.
         */
        void onOfferPremiumPass();
    }

    /**
     * See {@link #createBillingDelegate(BillingManager, PremiumPassOfferListener, PurchaseResultListener)}.
     */
    public interface PurchaseResultListener {
        /**
         * Method called when a purchase has received a result.
         *
         * @param sku     used to purchase
         * @param success if the purchase was a success
         */
        void onResult(String sku, boolean success);
    }

    /**
     * The private constructor keeps this holder of static factories from being instantiated.
     */
    private DynamicScreenHelper() {
    }
}

/*
 * Signs a user in with an external provider through the Authenticator, then checks or links the
 * account through the AccountManager and reports the outcome to a LoginCompletion. signIn
 * registers a single listener and starts sign-in with the given activity. Each authentication
 * change is handled by handleAuthState until a final state is reached, after which the listener is
 * removed on the main thread. For APPLE and GOOGLE_WEB_VIEW the credential account state and
 * features are fetched, for FACEBOOK and GOOGLE the provider's ID token is attached to the
 * anonymous user, and any other type succeeds at once. Errors are shown as toasts on the main
 * thread.
 */
package com.ralvalor.sdk.appkits.helper.dynamicscreen;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.ralvalor.android.sdk.dynamic_screen.main.AccountDelegate;
import com.ralvalor.sdk.accountkit.AccountManager;
import com.ralvalor.sdk.accountkit.AuthType;
import com.ralvalor.sdk.appkits.authentication.Authenticator;

public final class LoginFlow {
    private final AccountManager accountManager;
    private final Activity activity;
    private final Authenticator authenticator;
    private final AuthenticationTypeHelper authenticationType;
    private final AccountDelegate.LoginCompletion completion;
    /**
     * Created once at field initialization so that removeListener receives the very instance that
     * signIn passed to addListener.
     */
    private final Authenticator.AuthenticationListener listener = this.createListener();
    /**
     * Bound to the main looper and used only to defer listener removal.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LoginFlow(final AccountManager accountManager,
                     final Activity activity,
                     final Authenticator authenticator,
                     final AuthenticationTypeHelper authenticationType,
                     final AccountDelegate.LoginCompletion completion) {
        this.accountManager = accountManager;
        this.activity = activity;
        this.authenticator = authenticator;
        this.authenticationType = authenticationType;
        this.completion = completion;
    }

    public void signIn() {
        // The listener is added before sign-in starts, so a state change reported once signIn
        // begins is not missed.
        this.authenticator.addListener(listener);
        this.authenticator.signIn(new Authenticator.ActivityProvider() {
            @Override
            public Activity getActivity() {
                return activity;
            }
        });
    }

    private Authenticator.AuthenticationListener createListener() {
        return new Authenticator.AuthenticationListener() {
            @Override
            public void onAuthenticationChanged() {
                handleAuthState();
            }
        };
    }

    private void handleAuthState() {
        // State 1 returns before the listener is removed, so the flow keeps waiting for a later
        // change. State 2 runs the login, and any other state fails with the default error toast.
        // Both of these end the flow by scheduling listener removal.
        switch (this.authenticator.getAuthentication().getState()) {
            case 1:
                return;
            case 2:
                attemptLogin();
                break;
            default:
                failWithDefaultError(false);
                break;
        }

        this.removeListenerDeferred();
    }

    private void removeListenerDeferred() {
        // We remove the listener later because this
        // method is called within the listener itself
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                authenticator.removeListener(listener);
            }
        });
    }

    /**
     * Signs out, shows the generic error toast and reports failure; every failure path of this
     * flow ends here or in failWithErrorCode.
     */
    private void failWithDefaultError(final boolean logoutIfShown) {
        this.authenticator.signOut();
        this.showToastResource(R.string.dynamic_screen_helper_account_request_default_error);
        this.completion.failed();
    }

    private void failWithErrorCode(final int errorCode) {
        this.authenticator.signOut();
        // The numeric code is formatted into the error string as text, so code 401 is passed as
        // "401".
        this.showToast(this.activity.getString(
                R.string.dynamic_screen_helper_account_request_default_error_code,
                String.valueOf(errorCode)
        ));
        this.completion.failed();
    }

    private void attemptLogin() {
        // Apple and Google web-view sign-ins are checked through the account manager's credential
        // account state rather than by attaching an ID token.
        if (this.authenticationType == AuthenticationTypeHelper.APPLE ||
                this.authenticationType == AuthenticationTypeHelper.GOOGLE_WEB_VIEW) {
            this.accountManager.getMyCredentialAccountState(new AccountManager.GetMyCredentialAccountStateCallback() {
                @Override
                public void onGetMyCredentialAccountStateFailed(int errorCodeProxy) {
                    failWithErrorCode(errorCodeProxy);
                }

                @Override
                public void onGetMyCredentialAccountStateSucceeded(@NonNull AuthType authTypeProxy,
                                                                   @NonNull String isPremiumProxy,
                                                                   @NonNull String tokenProxy,
                                                                   boolean isLoggedinProxy) {
                    // Login succeeds only when the account manager's current user is Registered.
                    // The features are then fetched before success is reported, and a
                    // non-registered user fails with the default error toast.
                    if (accountManager.getCurrentUser().getAuthType() == AuthType.Registered) {
                        accountManager.getFeatures(new AccountManager.SimpleRequestCallback() {
                            @Override
                            public void onRequestSucceeded() {
                                completion.succeeded();
                                authenticator.signOut();
                            }

                            @Override
                            public void onRequestFailed(int errorCode) {
                                failWithErrorCode(errorCode);
                            }
                        });
                    } else {
                        failWithDefaultError(true);
                    }
                }
            });
        } else if (this.authenticationType == AuthenticationTypeHelper.FACEBOOK) {
            // The third argument is null here, where RegisterFlow passes its terms acceptance
            // flag.
            this.accountManager.attachProviderToAnonymousUser("facebook",
                    this.authenticator.getAuthentication().getIdToken(),
                    null, new AccountManager.SimpleRequestCallback() {

                public void onRequestFailed(int errorCode) {
                    failWithErrorCode(errorCode);
                }

                public void onRequestSucceeded() {
                    completion.succeeded();
                    authenticator.signOut();
                }
            });
        } else if (this.authenticationType == AuthenticationTypeHelper.GOOGLE) {
            // Same as the Facebook branch, with the provider name "google".
            this.accountManager.attachProviderToAnonymousUser("google", this.authenticator.getAuthentication().getIdToken(), null, new AccountManager.SimpleRequestCallback() {
                public void onRequestFailed(int errorCode) {
                    failWithErrorCode(errorCode);
                }

                public void onRequestSucceeded() {
                    completion.succeeded();
                    authenticator.signOut();
                }
            });
        } else {
            // Other authentication types report success with no account call and no sign-out.
            this.completion.succeeded();
        }

    }

    private void showToast(final String msg) {
        // A Toast must be created on the main thread, so a call from another thread reposts itself
        // there and shows the toast when the post runs.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public void run() {
                    showToast(msg);
                }
            });
        } else {
            Toast.makeText(this.activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }

    }

    private void showToastResource(@StringRes final int resId) {
        // Same main-thread hop as showToast, but for a string resource ID.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public void run() {
                    showToastResource(resId);
                }
            });
        } else {
            Toast.makeText(this.activity.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
        }

    }
}

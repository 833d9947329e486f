/*
 * Registers a user with an external provider: the Authenticator signs in, then the AccountManager
 * checks or links the account, and the outcome goes to a RegisterCompletion. It follows the same
 * listener-driven steps as LoginFlow and carries the user's terms acceptance flag to the account
 * manager. That flag is sent through updateTermsAcceptance after a credential-state check for
 * APPLE and GOOGLE_WEB_VIEW, and passed to attachProviderToAnonymousUser for FACEBOOK and GOOGLE.
 * Other authentication types succeed at once. The listener is removed on the main thread after a
 * final state, and toasts are posted to the main thread.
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

public final class RegisterFlow {
    private final AccountManager accountManager;
    private final Activity activity;
    private final Authenticator authenticator;
    private final AuthenticationTypeHelper authenticationType;
    private final boolean acceptTerms;
    private final AccountDelegate.RegisterCompletion completion;
    /**
     * Created once at field initialization so that removeListener receives the same instance that
     * addListener got.
     */
    private final Authenticator.AuthenticationListener listener = this.createListener();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RegisterFlow(final AccountManager accountManager,
                        final Activity activity,
                        final Authenticator authenticator,
                        final AuthenticationTypeHelper authenticationType,
                        final boolean acceptTerms,
                        final AccountDelegate.RegisterCompletion completion) {
        this.accountManager = accountManager;
        this.activity = activity;
        this.authenticator = authenticator;
        this.authenticationType = authenticationType;
        this.acceptTerms = acceptTerms;
        this.completion = completion;
    }

    public void signIn() {
        // Added before sign-in starts, so a state change reported once signIn begins is not
        // missed.
        this.authenticator.addListener(this.listener);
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
        // State 1 returns without removing the listener and waits for a later change. State 2 runs
        // the registration, and any other state fails without a toast. Both of these then schedule
        // listener removal.
        switch (this.authenticator.getAuthentication().getState()) {
            case 1:
                return;
            case 2:
                attemptRegister();
                break;
            default:
                failWithDefaultError(false);
                break;
        }

        this.removeListenerDeferred();
    }

    private void removeListenerDeferred() {
        // Deferred by a main-thread post because the call comes from inside the listener's own
        // callback.
        this.handler.post(new Runnable() {
            public void run() {
                authenticator.removeListener(listener);
            }
        });
    }

    /**
     * The toast appears only when the flag is true: the final-state failure passes false and
     * reports failure silently, while a non-registered user passes true and sees the generic
     * error.
     */
    private void failWithDefaultError(final boolean logoutIfShown) {
        this.authenticator.signOut();
        if (logoutIfShown) {
            this.showToastResource(R.string.dynamic_screen_helper_account_request_default_error);
        }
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

    private void attemptRegister() {
        if (this.authenticationType == AuthenticationTypeHelper.APPLE ||
                this.authenticationType == AuthenticationTypeHelper.GOOGLE_WEB_VIEW) {
            // Apple and Google web-view sign-ins are checked through the credential account state
            // instead of attaching an ID token.
            this.accountManager.getMyCredentialAccountState(new AccountManager.GetMyCredentialAccountStateCallback() {

                public void onGetMyCredentialAccountStateFailed(int errorCode) {
                    // A failed credential-state request reports failure directly, with no toast
                    // and no sign-out.
                    completion.failed();
                }

                public void onGetMyCredentialAccountStateSucceeded(@NonNull AuthType authTypeProxy, @NonNull String isPremiumProxy, @NonNull String tokenProxy, boolean isLoggedinProxy) {
                    // Registration succeeds only when the current user is Registered; any other
                    // user fails with the generic error toast.
                    if (accountManager.getCurrentUser().getAuthType() == AuthType.Registered) {
                        accountManager.getFeatures(new AccountManager.SimpleRequestCallback() {
                            public void onRequestSucceeded() {
                                // Terms acceptance is sent after the features load and before
                                // success is reported.
                                accountManager.updateTermsAcceptance(acceptTerms);
                                completion.succeeded();
                                authenticator.signOut();
                            }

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
            this.accountManager.attachProviderToAnonymousUser("facebook", this.authenticator.getAuthentication().getIdToken(),
                    this.acceptTerms, new AccountManager.SimpleRequestCallback() {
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
            this.accountManager.attachProviderToAnonymousUser("google", this.authenticator.getAuthentication().getIdToken(), this.acceptTerms, new AccountManager.SimpleRequestCallback() {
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

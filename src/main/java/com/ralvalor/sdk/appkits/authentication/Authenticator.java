/*
 * Contract for a sign-in service whose current state is read through getAuthentication. Since
 * onAuthenticationChanged passes no data, listeners must re-read that state after each change.
 */
package com.ralvalor.sdk.appkits.authentication;

import android.app.Activity;

public interface Authenticator {

    void addListener(AuthenticationListener listener);

    void removeListener(AuthenticationListener listener);

    Authentication getAuthentication();

    void signIn(ActivityProvider activityProvider);

    void signOut();

    interface AuthenticationListener {

        void onAuthenticationChanged();
    }

    interface ActivityProvider {

        Activity getActivity();
    }
}

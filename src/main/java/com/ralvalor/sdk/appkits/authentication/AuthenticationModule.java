/*
 * Builds authentication storage backed by a private shared-preferences file named
 * AuthenticationStorage.
 */
package com.ralvalor.sdk.appkits.authentication;

import android.content.Context;
import android.content.SharedPreferences;

import wellatro.SharedPreferencesAuthenticationStorage;

public class AuthenticationModule {

    public AuthenticationStorage createAuthenticatorStorage(final Context context) {
        // Every call opens the same named file, so storages created from any context of the app
        // share data.
        SharedPreferences sharedPreferences = context.getSharedPreferences("AuthenticationStorage", Context.MODE_PRIVATE);
        return new SharedPreferencesAuthenticationStorage(sharedPreferences);
    }
}

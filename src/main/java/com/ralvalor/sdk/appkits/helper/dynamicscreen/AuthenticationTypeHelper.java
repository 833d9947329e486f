package com.ralvalor.sdk.appkits.helper.dynamicscreen;

/**
 * Kinds of {@link com.ralvalor.sdk.appkits.authentication.Authenticator} that can be provided to the
 * {@link DynamicScreenHelper}.
 */
public enum AuthenticationTypeHelper {

    /**
     * Selected by resolveAuthenticator only for AuthenticationType.APPLE, when the map has this
     * key.
     */
    APPLE,

    FACEBOOK,

    GOOGLE,

    GOOGLE_WEB_VIEW
}

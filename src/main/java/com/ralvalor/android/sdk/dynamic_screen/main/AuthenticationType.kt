/*
 * Authentication methods a caller passes to AccountDelegate's handleLogin and handleRegister
 * overloads.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

enum class AuthenticationType {
    APPLE, FACEBOOK, GOOGLE, MWM;
}

/*
 * Converts between AuthType and the strings stored and exchanged for it, using the AUTH_TYPE
 * constants.
 */
package com.ralvalor.sdk.accountkit;

import static com.ralvalor.sdk.accountkit.AccountKitConstants.AUTH_TYPE_ANONYMOUS;
import static com.ralvalor.sdk.accountkit.AccountKitConstants.AUTH_TYPE_EMAIL;
import static com.ralvalor.sdk.accountkit.AccountKitConstants.AUTH_TYPE_NONE;

/**
 * Helper class that maps the user AuthType to its wire representation and vice versa.
 */
final class AuthTypeMapper {

  public static AuthType fromWireValue(String wireValue) {
    // A switch on a null String throws NullPointerException. Any unrecognized string, including a
    // different case such as Email, throws IllegalArgumentException.
    switch (wireValue) {
      case AUTH_TYPE_NONE: {
        return AuthType.None;
      }
      case AUTH_TYPE_ANONYMOUS: {
        return AuthType.Anonymous;
      }
      case AUTH_TYPE_EMAIL: {
        return AuthType.Registered;
      }
      default:
        throw new IllegalArgumentException("Unknown auth type " + wireValue);
    }
  }

  public static String toWireValue(AuthType authType) {
    switch (authType) {
      case None:
        return AUTH_TYPE_NONE;
      case Anonymous:
        return AUTH_TYPE_ANONYMOUS;
      case Registered:
        return AUTH_TYPE_EMAIL;
    }
    // Reached only when authType is an enum constant that has no case above.
    throw new IllegalArgumentException("Unknow auth type " + authType);
  }
}

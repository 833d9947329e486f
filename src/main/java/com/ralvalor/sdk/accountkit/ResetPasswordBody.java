/*
 * Body for the password-reset request, pairing the app key with the user's email.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

class ResetPasswordBody {

  @Json(name = "app_key")
  private final String appKey;

  @Json(name = "email")
  private final String email;

  public ResetPasswordBody(String appKey, String email) {
    this.appKey = appKey;
    this.email = email;
  }
}

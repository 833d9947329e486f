/*
 * An immutable body that Moshi writes by its Json names. It carries the app and device identity
 * together with the user's email and password.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

/**
 * Request body for /user/mail/login.
 */
class SignInEmailRequest {
  @Json(name = "app_key") private final String appKey;
  @Json(name = "device_type") private final String deviceType;
  @Json(name = "installation_id") private final String installationId;
  @Json(name = "email") private final String email;
  /**
   * Held as a plain string and written into the body exactly as given.
   */
  @Json(name = "password") private final String password;

  public SignInEmailRequest(String appKey, String deviceType, String installationId, String email, String password) {
    this.appKey = appKey;
    this.deviceType = deviceType;
    this.installationId = installationId;
    this.email = email;
    this.password = password;
  }
}

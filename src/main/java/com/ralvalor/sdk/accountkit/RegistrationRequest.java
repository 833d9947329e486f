/*
 * Moshi request body for account registration: app key, device type, installation id, email,
 * password, language and terms acceptance, each under its snake_case JSON key.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

class RegistrationRequest {
  @Json(name = "app_key") private final String appKey;
  /**
   * Boxed Boolean, so null can be passed; with default settings Moshi leaves a null field out of
   * the JSON instead of writing false.
   */
  @Json(name = "accept_terms") private final Boolean acceptTerms;
  @Json(name = "device_type") private final String deviceType;
  @Json(name = "lang") private final String lang;
  @Json(name = "password") private final String password;
  @Json(name = "installation_id") private final String installationId;
  @Json(name = "email") private final String email;

  /**
   * The parameter order differs from the field order, so callers must pass lang before
   * acceptTerms.
   */
  public RegistrationRequest(String appKey, String deviceType, String installationId, String email, String password, String lang, Boolean acceptTerms) {
    this.appKey = appKey;
    this.deviceType = deviceType;
    this.installationId = installationId;
    this.email = email;
    this.password = password;
    this.lang = lang;
    this.acceptTerms = acceptTerms;
  }
}

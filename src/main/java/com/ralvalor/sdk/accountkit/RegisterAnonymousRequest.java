/*
 * An immutable body that Moshi serializes by its Json names. It carries the app key, the device
 * type and the installation id, all set once through the constructor.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

/**
 * Request body for /user/anonymous/register.
 */
class RegisterAnonymousRequest {
  @Json(name = "app_key") private final String appKey;
  @Json(name = "device_type") private final String deviceType;
  @Json(name = "installation_id") private final String installationId;

  public RegisterAnonymousRequest(String appKey, String deviceType, String installationId) {
    this.appKey = appKey;
    this.deviceType = deviceType;
    this.installationId = installationId;
  }
}

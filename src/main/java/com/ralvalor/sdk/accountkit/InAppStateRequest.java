/*
 * An immutable body that Moshi writes using the Json names. The fields are private and set only by
 * the constructor, with no getters.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

/**
 * Request body for /me/inapp/state.
 */
class InAppStateRequest {
  @Json(name = "in_app_id") private final String inAppId;
  @Json(name = "app_key") private final String appKey;
  @Json(name = "device_type") private final String deviceType;

  public InAppStateRequest(String inAppId, String appKey, String deviceType) {
    this.inAppId = inAppId;
    this.appKey = appKey;
    this.deviceType = deviceType;
  }
}

/*
 * Moshi fills these final fields from the response by their Json names: the user instance id, the
 * refresh and access tokens, and the access token's expiry.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

/**
 * Class to map the json response when we register an email user.
 */
class RegisterEmailResponse {
  @Json(name = "user_instance_id")
  public final String userInstanceId;

  @Json(name = "refresh_token")
  public final String refreshToken;

  @Json(name = "access_token")
  public final String accessToken;

  /**
   * Held as a long whose unit the response defines; nothing here converts it.
   */
  @Json(name = "access_token_expiration_time")
  public final long accessTokenExpirationTime;

  public RegisterEmailResponse(String userInstanceId, String refreshToken, String accessToken, long accessTokenExpirationTime) {
    this.userInstanceId = userInstanceId;
    this.refreshToken = refreshToken;
    this.accessToken = accessToken;
    this.accessTokenExpirationTime = accessTokenExpirationTime;
  }
}

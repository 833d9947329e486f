/*
 * Moshi mapping of the anonymous registration reply: the user instance id, the server-issued
 * anonymous credentials, and the first refresh token, access token and access-token expiration
 * time.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

/**
 * Class to map the json response when we register an anonymous user.
 */
class AnonymousRegisterResponse {
  @Json(name = "user_instance_id")
  public final String userInstanceId;

  @Json(name = "anonymous_username")
  public final String anonymousUsername;

  /**
   * The username has its own storage key, PREF_ANONYMOUS_USERNAME, while the password is only
   * carried in this response.
   */
  @Json(name = "anonymous_password")
  public final String anonymousPassword;

  @Json(name = "refresh_token")
  public final String refreshToken;

  @Json(name = "access_token")
  public final String accessToken;

  @Json(name = "access_token_expiration_time")
  public final long accessTokenExpirationTime;

  public AnonymousRegisterResponse(String userInstanceId, String anonymousUsername, String anonymousPassword, String refreshToken, String accessToken, long accessTokenExpirationTime) {
    this.userInstanceId = userInstanceId;
    this.anonymousUsername = anonymousUsername;
    this.anonymousPassword = anonymousPassword;
    this.refreshToken = refreshToken;
    this.accessToken = accessToken;
    this.accessTokenExpirationTime = accessTokenExpirationTime;
  }
}

package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

/**
 * Class to map the json response to get a refreshed token and expiration date.
 */
class AccessTokenResponse {

  /**
   * Response of /token/refresh; it carries no refresh token, so the existing one stays in use.
   */
  @Json(name = "access_token")
  public final String accessToken;

  @Json(name = "access_token_expiration_time")
  public final long accessTokenExpirationTime;

  public AccessTokenResponse(String accessToken, long accessTokenExpirationTime) {
    this.accessToken = accessToken;
    this.accessTokenExpirationTime = accessTokenExpirationTime;
  }
}

/*
 * Moshi request body that carries only the refresh token, serialized under the JSON key
 * refresh_token.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

class RefreshTokenRequest {
  @Json(name = "refresh_token") private final String refreshToken;

  public RefreshTokenRequest(String refreshToken) {
    this.refreshToken = refreshToken;
  }
}

/*
 * Value type for the current tokens. Two instances are equal only when both token strings and the
 * expiration time match.
 */
package com.ralvalor.sdk.accountkit;

import java.util.Objects;

/**
 * A class to hold all required info to refresh and use the access token.
 */
public final class TokenInfos {

  private final String accessToken;
  private final String refreshToken;
  private final long tokenExpirationTime;

  public TokenInfos(String accessToken, String refreshToken, long tokenExpirationTime) {
    // Both tokens pass through NullChecks before being stored; equals then dereferences them
    // without any further check.
    NullChecks.checkNotNull(accessToken);
    NullChecks.checkNotNull(refreshToken);
    this.accessToken = accessToken;
    this.refreshToken = refreshToken;
    this.tokenExpirationTime = tokenExpirationTime;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    TokenInfos tokenExpired = (TokenInfos) o;
    // The expiration time takes part in equality, so the same token strings with a new expiry give
    // an unequal instance.
    return accessToken.equals(tokenExpired.accessToken) &&
        refreshToken.equals(tokenExpired.refreshToken) &&
        tokenExpirationTime == tokenExpired.tokenExpirationTime;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public String getRefreshToken() {
    return refreshToken;
  }

  public long getTokenExpirationTime() {
    return tokenExpirationTime;
  }

  @Override
  public int hashCode() {
    return Objects.hash(accessToken, refreshToken, tokenExpirationTime);
  }
}

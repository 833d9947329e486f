/*
 * Body for attaching a provider: the provider's token plus an optional terms-acceptance flag.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

class PurchaseTokenBody {

  @Json(name = "token")
  private final String token;

  @Json(name = "accept_terms")
  private final Boolean acceptTerms;

  public PurchaseTokenBody(String token, Boolean acceptTerms) {
    this.token = token;
    this.acceptTerms = acceptTerms;
  }
}

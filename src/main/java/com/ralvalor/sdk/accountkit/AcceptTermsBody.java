/*
 * Request body carrying the user's terms-acceptance choice, serialized by Moshi as accept_terms.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

class AcceptTermsBody {

  @Json(name = "accept_terms")
  private final boolean acceptTerms;

  public AcceptTermsBody(boolean acceptTerms) {
    this.acceptTerms = acceptTerms;
  }
}

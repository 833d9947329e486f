package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

import java.util.Map;

/**
 * Class to map the json response with the user features and email state.
 */
class UserStateResponse {

  /**
   * Features keyed by id; both fields can be null when they are not requested.
   */
  @Json(name = "features")
  public final Map<String, FeaturesResponse> features;

  @Json(name = "email_state")
  public final CredentialAccountState emailState;

  public UserStateResponse(Map<String, FeaturesResponse> features, CredentialAccountState emailState) {
    this.features = features;
    this.emailState = emailState;
  }
}

/*
 * Persisted form of a feature: its id and its expiration date kept as a string, converted to JSON
 * by SharedPreferencesStorage.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

class StoredFeature {

  @Json(name = "feature_id")
  public final String featureId;
  @Json(name = "feature_expiration_date")
  public final String featureExpirationDate;

  public StoredFeature(String featureId, String featureExpirationDate) {
    this.featureId = featureId;
    this.featureExpirationDate = featureExpirationDate;
  }
}

/*
 * Moshi maps the snake_case keys of each feature object onto these final fields by their Json
 * names.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

/**
 * One feature of the features response; details is kept as the feature's expiration date.
 */
class FeatureInfo {
  @Json(name = "feature_id")
  public final String featureId;
  @Json(name = "enabled")
  public final boolean enabled;
  /**
   * Kept as a raw string; no date parsing happens here.
   */
  @Json(name = "details")
  public final String details;

  public FeatureInfo(String featureId, boolean enabled, String details) {
    this.featureId = featureId;
    this.enabled = enabled;
    this.details = details;
  }
}

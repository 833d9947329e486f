/*
 * Moshi model for one feature entry, holding only the JSON "android" object as a map of
 * FeatureInfo values with string keys.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

import java.util.Map;

class FeaturesResponse {
    @Json(name = "android")
    public final Map<String, FeatureInfo> platforms;

    public FeaturesResponse(Map<String, FeatureInfo> platforms) {
        this.platforms = platforms;
    }
}

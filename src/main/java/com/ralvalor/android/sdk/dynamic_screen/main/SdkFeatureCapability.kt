/*
 * Builds a capability identifier by prefixing the feature key, e.g. "x" gives
 * "ds_supported_feature_x".
 */
package com.ralvalor.android.sdk.dynamic_screen.main

data class SdkFeatureCapability(
    private val featureKey: String
) : Capability() {
    override fun toCommonIdentifier(): String {
        return "ds_supported_feature_$featureKey"
    }
}

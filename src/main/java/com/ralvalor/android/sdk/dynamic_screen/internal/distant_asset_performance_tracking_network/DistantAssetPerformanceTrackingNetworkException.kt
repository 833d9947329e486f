/*
 * Exception carrying a message and an optional cause that defaults to null.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.distant_asset_performance_tracking_network

internal class DistantAssetPerformanceTrackingNetworkException(
    message: String,
    throwable: Throwable? = null
) : Exception(message, throwable)

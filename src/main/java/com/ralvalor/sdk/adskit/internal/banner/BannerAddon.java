/*
 * Exposes the ad network name and placement, with a fallback placement constant.
 */
package com.ralvalor.sdk.adskit.internal.banner;

public interface BannerAddon {

    String UNKNOWN_AD_NETWORK_PLACEMENT = "unknown";

    String getAdNetworkName();

    String getAdNetworkPlacement();
}

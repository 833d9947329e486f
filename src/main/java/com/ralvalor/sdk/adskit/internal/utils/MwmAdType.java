/*
 * Lists the four ad formats that LocalExtras stores under its ad type key.
 */
package com.ralvalor.sdk.adskit.internal.utils;

public enum MwmAdType {
    INTERSTITIAL,
    REWARDED_VIDEO,
    NATIVE,
    BANNER
}

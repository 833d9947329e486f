// Stand-in for the AppLovin MAX SDK's ad formats (com.applovin.mediation.MaxAdFormat): the banner
// format and its adaptive size, 50 dp high on phones and 90 dp from tablet widths (728 dp) up.
package com.applovin.mediation;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {

    public static final MaxAdFormat BANNER = new MaxAdFormat();

    private MaxAdFormat() {
    }

    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float widthDp = metrics.widthPixels / metrics.density;
        // Only 50 or 90; the SDK's adaptive height tracks the width.
        return new AppLovinSdkUtils.Size(widthDp >= 728 ? 90 : 50);
    }
}

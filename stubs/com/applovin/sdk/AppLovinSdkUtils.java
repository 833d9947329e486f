// Stand-in for the AppLovin MAX SDK's utilities (com.applovin.sdk.AppLovinSdkUtils): dp to pixels,
// and the size type that MaxAdFormat.getAdaptiveSize returns.
package com.applovin.sdk;

import android.content.Context;
import android.util.TypedValue;

public final class AppLovinSdkUtils {

    public static final class Size {
        private final int height;

        /**
         * This stub keeps only a height, whereas the AppLovin SDK's Size also carries a width.
         */
        public Size(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }

    private AppLovinSdkUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}

// Stand-in for the AppLovin MAX SDK's banner view (com.applovin.mediation.ads.MaxAdView): loads
// through AdRequest, shows a plain placeholder at the view's gravity, pays the impression, and
// while auto-refresh is on loads the next banner every REFRESH_INTERVAL_MS.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends RelativeLayout {

    static final long REFRESH_INTERVAL_MS = 10_000;
    private static final int BANNER_WIDTH_DP = 320;

    private final String adUnitId;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Runnable refresh = this::loadAd;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private Runnable pendingRequest;
    private View placeholder;
    // Not initialised in its declaration: View's constructor may already call the refresh switches.
    private boolean autoRefreshStopped;

    public MaxAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.adUnitId = attrs == null ? null : attrs.getAttributeValue(null, "adUnitId");
    }

    public MaxAdView(String adUnitId, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, null, context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Context context) {
        this(adUnitId, adFormat, null, context);
    }

    public MaxAdView(String adUnitId, AppLovinSdk sdk, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, sdk, context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, AppLovinSdk sdk, Context context) {
        super(context);
        // adFormat and sdk are ignored, so every view is a banner; the SDK sizes the view by
        // format, such as an MREC at 300 by 250 dp.
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        // Only adaptive_banner is ever read back here; the SDK also acts on other keys.
        extraParameters.put(key, value);
    }

    public void loadAd() {
        AdRequest.MAIN.removeCallbacks(refresh);
        // As in the SDK, a load asked while one is running is dropped.
        if (pendingRequest != null) {
            return;
        }
        pendingRequest = AdRequest.send(adUnitId, getClass(), new AdRequest.Result() {
            @Override
            public void onLoaded(MaxAd ad) {
                pendingRequest = null;
                showPlaceholder();
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
                scheduleRefresh();
            }

            @Override
            public void onFailed(String unitId, MaxError error) {
                pendingRequest = null;
                if (listener != null) {
                    listener.onAdLoadFailed(unitId, error);
                }
                scheduleRefresh();
            }
        });
    }

    private void showPlaceholder() {
        if (placeholder != null) {
            removeView(placeholder);
        }
        placeholder = new View(getContext());
        placeholder.setBackgroundColor(Color.LTGRAY);
        // An adaptive banner spans the width; a standard one is 320 dp wide.
        int width = "true".equals(extraParameters.get("adaptive_banner"))
                ? LayoutParams.MATCH_PARENT : AppLovinSdkUtils.dpToPx(getContext(), BANNER_WIDTH_DP);
        addView(placeholder, new LayoutParams(width, LayoutParams.MATCH_PARENT));
    }

    private void scheduleRefresh() {
        if (!autoRefreshStopped) {
            AdRequest.MAIN.postDelayed(refresh, REFRESH_INTERVAL_MS);
        }
    }

    public void startAutoRefresh() {
        boolean wasStopped = autoRefreshStopped;
        autoRefreshStopped = false;
        // Refreshing goes on from the banner on screen; before the first loadAd there is none.
        if (wasStopped && placeholder != null && pendingRequest == null) {
            scheduleRefresh();
        }
    }

    public void stopAutoRefresh() {
        autoRefreshStopped = true;
        AdRequest.MAIN.removeCallbacks(refresh);
    }

    public void destroy() {
        stopAutoRefresh();
        if (pendingRequest != null) {
            AdRequest.MAIN.removeCallbacks(pendingRequest);
            pendingRequest = null;
        }
        listener = null;
        revenueListener = null;
        removeAllViews();
        placeholder = null;
    }
}

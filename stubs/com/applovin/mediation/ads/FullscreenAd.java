// Stand-in for the AppLovin MAX SDK's full-screen ads (the part MaxInterstitialAd and MaxRewardedAd
// share): load through AdRequest, show a placeholder in FullscreenAdActivity, report it to the listeners.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

abstract class FullscreenAd {

    /** Ads on screen, by the id their activity is started with. */
    static final Map<Integer, FullscreenAd> ON_SCREEN = new HashMap<>();
    private static int lastShowId;

    private final String adUnitId;
    Activity activity;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean loading;
    private MaxAd loadedAd;
    private MaxAd shownAd;

    FullscreenAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd() {
        // As in the SDK, a load asked while one is running is dropped.
        if (loading) {
            return;
        }
        loading = true;
        AdRequest.send(adUnitId, getClass(), new AdRequest.Result() {
            @Override
            public void onLoaded(MaxAd ad) {
                loading = false;
                loadedAd = ad;
                listener.onAdLoaded(ad);
            }

            @Override
            public void onFailed(String unitId, MaxError error) {
                loading = false;
                listener.onAdLoadFailed(unitId, error);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        if (loadedAd == null) {
            Log.e("AppLovinSdk", "Attempting to show ad that is not ready: " + adUnitId);
            return;
        }
        // A loaded ad is shown once.
        shownAd = loadedAd;
        loadedAd = null;
        int showId = ++lastShowId;
        ON_SCREEN.put(showId, this);
        activity.startActivity(new Intent(activity, FullscreenAdActivity.class).putExtra(FullscreenAdActivity.EXTRA_SHOW_ID, showId));
    }

    void onDisplayed() {
        listener.onAdDisplayed(shownAd);
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(shownAd);
        }
        onStarted(shownAd);
    }

    void onClosed() {
        onWatched(shownAd);
        listener.onAdHidden(shownAd);
        shownAd = null;
    }

    /** Called once the ad is on screen, after onAdDisplayed. */
    void onStarted(MaxAd ad) {
    }

    /** Called when the ad is closed after being watched, before onAdHidden. */
    void onWatched(MaxAd ad) {
    }
}

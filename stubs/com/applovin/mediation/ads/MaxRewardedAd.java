// Stand-in for the AppLovin MAX SDK's rewarded ad (com.applovin.mediation.ads.MaxRewardedAd): one
// instance per ad unit id and SDK; closing the watched placeholder earns the reward.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class MaxRewardedAd extends FullscreenAd {

    private static final Map<AppLovinSdk, Map<String, MaxRewardedAd>> INSTANCES = new WeakHashMap<>();

    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        Map<String, MaxRewardedAd> ads = INSTANCES.get(AppLovinSdk.getInstance(activity));
        if (ads == null) {
            ads = new HashMap<>();
            INSTANCES.put(AppLovinSdk.getInstance(activity), ads);
        }
        MaxRewardedAd ad = ads.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId, activity);
            ads.put(adUnitId, ad);
        }
        ad.activity = activity;
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
        setAdListener(listener);
    }

    @Override
    void onStarted(MaxAd ad) {
        listener.onRewardedVideoStarted(ad);
    }

    @Override
    void onWatched(MaxAd ad) {
        // Any close after display counts as watched; in the SDK the reward needs the video played
        // through.
        listener.onRewardedVideoCompleted(ad);
        listener.onUserRewarded(ad, new MaxReward());
    }
}

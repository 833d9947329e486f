/*
 * Contract for attaching listeners to MAX interstitial, banner and rewarded ad objects. Each
 * setter takes the ad object together with a Callback2.
 */
package dalnonix;

import androidx.annotation.NonNull;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

public interface MaxAdLoader2 {

    void setInterstitialListener(
            @NonNull MaxInterstitialAd mediationInterstitialAd,
            @NonNull MaxAdLoader2.Callback2 callback);

    void setBannerListener(
            @NonNull MaxAdView bannerAdView,
            @NonNull MaxAdLoader2.Callback2 callback);

    void setRewardedListener(
            @NonNull MaxRewardedAd mediationRewardedAd,
            @NonNull MaxAdLoader2.Callback2 callback);

    /**
     * Single-method callback passed to each setter; onComplete takes no arguments and returns
     * nothing, so it signals an event without carrying a result.
     */
    interface Callback2 {

        void onComplete();
    }
}

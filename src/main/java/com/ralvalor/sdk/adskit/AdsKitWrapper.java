/*
 * Declares the contract between the ads kit and the underlying ad SDK. It covers initialization
 * with an app key and config, the current initialization status, and sub-wrappers for banners,
 * interstitials, rewarded videos and consent. It also covers impression-data listeners and muting.
 * Interstitial and rewarded-video wrappers receive activity creation and destruction through their
 * own callbacks. Each of these wrappers, and the consent wrapper, reports back through a single
 * listener set with setListener. SharedPreferencesConsentManager drives the consent wrapper
 * whenever a choice is saved.
 */
package com.ralvalor.sdk.adskit;

import android.app.Activity;
import android.content.Context;

import com.ralvalor.sdk.adskit.ilrd.ILRDListener;
import com.ralvalor.sdk.adskit.internal.banner.Banner;

import java.util.Set;

public interface AdsKitWrapper {

    /**
     * Progress is reported through the callback, which carries no argument, so the callback must
     * call getInitializationStatus to learn the new state.
     */
    void initialize(String appKey, AdsConfig config, InitializationCallback adsKitInitializationCallback);

    AdsKit.InitializationStatus getInitializationStatus();

    BannerManagerWrapper getBannerManagerWrapper();

    InterstitialManagerWrapper getInterstitialManagerWrapper();

    RewardedVideoManagerWrapper getRewardedVideoManagerWrapper();

    ConsentWrapper getConsentWrapper();

    boolean shouldAskUserConsent();

    void showConsentActivity(Activity activity);

    void skipConsentCheckStep();

    void addILRDListener(ILRDListener listener);

    void removeILRDListener(ILRDListener listener);

    void setMuted(boolean mute);

    interface InitializationCallback {
        /**
         * Fires on every status change, not only on completion, so it can run more than once per
         * initialize call.
         */
        void onInitializationStatusChanged();
    }

    interface ConsentWrapper {

        interface Listener {
            void onUserConsentChanged(Boolean isConsentGiven);
        }

        /**
         * SharedPreferencesConsentManager.saveStatus calls this after persisting an accepted
         * choice, and calls revokeConsent after persisting a declined one.
         */
        void grandConsent();

        void revokeConsent();

        void setListener(Listener listener);
    }

    interface BannerManagerWrapper {
        Banner createBannerContainerView(Context context, String placement, String metaPlacement, boolean hasFallbackScreenMasterSwitchActivated, int bannerHeight);

        int getBannerHeightPx(Activity activity);

    }

    interface RewardedVideoManagerWrapper {

        interface Listener {

            void onRewardedVideoCompleted(Set<String> rewardedPlacements);

            void onRewardedVideoStarted(String rewardPlacement);

            void onRewardedVideoLoadSuccess(String mediationPlacement);

            void onRewardedVideoLoadFailure(String rewardedVideoPlacement, int errorCode);
        }

        boolean loadRewardedVideo(String metaPlacement, String rewardPlacement, boolean showAfterBeingLoaded);

        boolean showRewardedVideo(String metaPlacement, String caller);

        boolean hasRewardedVideo(String rewardPlacement);

        void onActivityCreated(Activity activity);

        void onActivityDestroyed(Activity activity);

        void setListener(Listener listener);
    }

    interface InterstitialManagerWrapper {

        interface Listener {

            void onInterstitialLoaded();

            void onInterstitialFailed();

            void onInterstitialClicked();

            void onInterstitialShown(String mediationPlacement);

            void onInterstitialDismissed(String mediationPlacement);
        }

        boolean loadInterstitial(Activity activity, String metaPlacement, String caller, String adMediationRequested, boolean hasFallbackScreenMasterSwitchActivated);

        boolean showInterstitial(Activity activity, String metaPlacement, String caller);

        boolean isInterstitialLoaded(String mediationPlacement);

        boolean loadingPlacementsContainsKey(String mediationPlacement);

        void onActivityCreated(Activity activity);

        void onActivityDestroyed(Activity activity);

        void setListener(AdsKitWrapper.InterstitialManagerWrapper.Listener listener);
    }
}

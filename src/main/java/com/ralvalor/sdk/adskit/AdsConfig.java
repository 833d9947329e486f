/*
 * Immutable ads configuration built through its Builder: optional banner, interstitial, native and
 * rewarded-video configs plus a debug-log flag, tied to a required BaseConfig. Each Builder setter
 * wraps a placement map in its prirodor config type. build(BaseConfig) then creates the instance,
 * and a null base config is rejected both there and in the constructor. AdsKit reads these
 * package-private getters when it starts: it takes the application from the base config and the
 * first available placement map to initialize mediation.
 */
package com.ralvalor.sdk.adskit;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;
import com.ralvalor.sdk.basekit.BaseConfig;

import prirodor.BannerConfig;
import prirodor.InterstitialConfig;
import prirodor.NativeAdsConfig;
import prirodor.RewardedVideoConfig;

import java.util.Map;

public class AdsConfig {
    /**
     * Each format config stays null unless its Builder setter was called. AdsKit skips null
     * configs when it picks a startup placement and passes them unchanged to its manager
     * factories.
     */
    private final BannerConfig bannerConfig;
    private final BaseConfig baseConfig;
    private final boolean enableDebugLog;
    private final InterstitialConfig interstitialConfig;
    private final NativeAdsConfig nativeAdsConfig;
    private final RewardedVideoConfig rewardedVideoConfig;

    /**
     * Private, so instances come only from Builder.build.
     */
    private AdsConfig(BannerConfig bannerConfig, BaseConfig baseConfig, InterstitialConfig interstitialConfig, NativeAdsConfig nativeAdsConfig, RewardedVideoConfig rewardedVideoConfig, boolean enableDebugLog) {
        Precondition.checkNotNull(baseConfig);
        this.bannerConfig = bannerConfig;
        this.baseConfig = baseConfig;
        this.interstitialConfig = interstitialConfig;
        this.nativeAdsConfig = nativeAdsConfig;
        this.rewardedVideoConfig = rewardedVideoConfig;
        this.enableDebugLog = enableDebugLog;
    }

    BannerConfig getBannerConfig() {
        return this.bannerConfig;
    }

    public BaseConfig getBaseConfig() {
        return this.baseConfig;
    }

    InterstitialConfig getInterstitialConfig() {
        return this.interstitialConfig;
    }

    NativeAdsConfig getNativeAdsConfig() {
        return this.nativeAdsConfig;
    }

    RewardedVideoConfig getRewardedVideoConfig() {
        return this.rewardedVideoConfig;
    }

    boolean isDebugLogEnabled() {
        return this.enableDebugLog;
    }

    public static class Builder {
        private BannerConfig bannerConfig;
        private InterstitialConfig interstitialConfig;
        private NativeAdsConfig nativeAdsConfig;
        private RewardedVideoConfig rewardedVideoConfig;
        /**
         * Debug logging is off unless setDebugLogEnabled(true) is called.
         */
        private boolean enableDebugLog = false;

        /**
         * The int and the map are passed straight to InterstitialConfig. A null map is rejected,
         * but an empty one is accepted here. Calling a setter again replaces the earlier config.
         */
        public Builder setInterstitialConfig(int i, Map<String, String> map) {
            Precondition.checkNotNull(map);
            this.interstitialConfig = new InterstitialConfig(i, map);
            return this;
        }

        public Builder setBannerConfig(Map<String, String> map) {
            Precondition.checkNotNull(map);
            this.bannerConfig = new BannerConfig(map);
            return this;
        }

        public Builder setRewardedVideoConfig(int i, Map<String, String> map) {
            Precondition.checkNotNull(map);
            this.rewardedVideoConfig = new RewardedVideoConfig(i, map);
            return this;
        }

        public Builder setNativeAdsConfig(Map<String, String> map) {
            Precondition.checkNotNull(map);
            this.nativeAdsConfig = new NativeAdsConfig(map);
            return this;
        }

        public Builder setDebugLogEnabled(boolean enableDebugLog) {
            this.enableDebugLog = enableDebugLog;
            return this;
        }

        /**
         * The builder keeps its state after build, so every AdsConfig it produces shares the same
         * format config objects.
         */
        public AdsConfig build(BaseConfig baseConfig) {
            Precondition.checkNotNull(baseConfig);
            return new AdsConfig(this.bannerConfig, baseConfig, this.interstitialConfig, this.nativeAdsConfig, this.rewardedVideoConfig, this.enableDebugLog);
        }
    }
}

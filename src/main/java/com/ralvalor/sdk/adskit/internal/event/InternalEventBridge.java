/*
 * Routes ad events from internal code to one delegate installed at startup, through static methods
 * that any class can call without holding a reference. install stores a single shared instance
 * wrapping the delegate. Each report method first checks that this instance exists, then hands the
 * event to the matching Delegate method. install must run before any report call, and a later
 * install replaces the delegate for all following reports.
 */
package com.ralvalor.sdk.adskit.internal.event;

import com.ralvalor.sdk.adskit.banner.BannerEvent;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;

/**
 * Forwards internal events to the installed {@link Delegate}.
 */
public class InternalEventBridge {

    /**
     * Null until install runs; read by every static report method.
     */
    private static InternalEventBridge sInstance;

    private final Delegate delegate;

    private InternalEventBridge(Delegate delegate) {
        Precondition.checkNotNull(delegate);
        this.delegate = delegate;
    }

    /**
     * Guards every static report method, so a call before install fails with IllegalStateException
     * instead of a NullPointerException on sInstance.
     */
    private static void ensureInternalBridgeInstalled() {
        if (sInstance == null) {
            throw new IllegalStateException("No internal bridge found.");
        }
    }

    /**
     * A null delegate is rejected with NullPointerException before the instance is created, so a
     * failed call leaves any earlier instance in place.
     */
    public static void install(Delegate delegate) {
        Precondition.checkNotNull(delegate);
        sInstance = new InternalEventBridge(delegate);
    }

    public static void reportBannerEvent(BannerEvent event) {
        ensureInternalBridgeInstalled();
        sInstance.reportBannerEventInternal(event);
    }

    private void reportBannerEventInternal(BannerEvent event) {
        delegate.reportBannerEvent(event);
    }

    public static void reportInterstitialEvent(InterstitialEvent event) {
        ensureInternalBridgeInstalled();
        sInstance.reportInterstitialEventInternal(event);
    }

    private void reportInterstitialEventInternal(InterstitialEvent event) {
        delegate.reportInterstitialEvent(event);
    }

    public static void reportNativeAdEvent(NativeAdEvent event) {
        ensureInternalBridgeInstalled();
        sInstance.reportNativeAdEventInternal(event);
    }

    private void reportNativeAdEventInternal(NativeAdEvent event) {
        delegate.reportNativeAdEvent(event);
    }

    public static void reportRewardedVideoEvent(RewardedVideoEvent event) {
        ensureInternalBridgeInstalled();
        sInstance.reportRewardedVideoEventInternal(event);
    }

    private void reportRewardedVideoEventInternal(RewardedVideoEvent event) {
        delegate.reportRewardedVideoEvent(event);
    }

    /**
     * Receives the forwarded events, with one method per ad type; events pass through unchanged
     * and are not null-checked on the way.
     */
    public interface Delegate {
        void reportBannerEvent(BannerEvent event);
        void reportInterstitialEvent(InterstitialEvent event);
        void reportNativeAdEvent(NativeAdEvent event);
        void reportRewardedVideoEvent(RewardedVideoEvent event);
    }
}

/*
 * Gives the ad tests one way to start the kit. reset clears the singletons the kit and its modules
 * keep, init configures all four ad types on the single PLACEMENT, idle advances the main looper's
 * clock, and openStarted turns the last recorded activity start into a running activity. Tests
 * call reset before init, so each init builds the kit from scratch.
 */
package com.ralvalor.sdk.adskit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ralvalor.sdk.adskit.internal.consent.ConsentModule;
import com.ralvalor.sdk.adskit.internal.nativead.NativeAdsModule;
import com.ralvalor.sdk.basekit.BaseConfig;

import backend.EventEndpoints;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import prirodor.BannerManagerFactory;
import prirodor.InterstitialManagerFactory;
import prirodor.RewardedVideoManagerProvider;

/** Test helpers: AdsKit set up as zalleto's AdsManagerImpl sets it up, and the clock of the main thread. */
final class AdsKits {

    /** How long the stand-in's ad requests take (AdRequest.LATENCY_MS). */
    static final long AD_LATENCY_MS = 2_000;
    /** The stand-in banner's refresh interval (MaxAdView.REFRESH_INTERVAL_MS). */
    static final long BANNER_REFRESH_MS = 10_000;
    /**
     * The one placement key for banner, interstitial, native and rewarded configs, which every
     * AdsKit call in the tests passes.
     */
    static final String PLACEMENT = "max_mediation";

    private AdsKits() {
    }

    /** AdsKit and its modules keep one instance per process: each test starts from none. */
    static void reset() throws ReflectiveOperationException {
        clear(AdsKit.class, "sInstance");
        clear(ConsentModule.class, "consentManager");
        clear(NativeAdsModule.class, "nativeAdsManager");
        clear(RewardedVideoManagerProvider.class, "instance");
        clear(BannerManagerFactory.class, "instance");
        clear(InterstitialManagerFactory.class, "instance");
    }

    /**
     * Works only on static fields, because set is called with a null target, which reflection
     * rejects for an instance field.
     */
    private static void clear(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** AdsManagerImpl.attachEventManager's AdsKit.init, with its "max_mediation" placements. */
    static BaseConfig init(int interstitialMinDelayMs, int rewardedVideoTimeoutMs) {
        // The load-failure test bypasses this overload to give the rewarded placement an empty
        // unit id.
        return init(interstitialMinDelayMs, rewardedVideoTimeoutMs, "rewarded-unit");
    }

    /**
     * Every placement map has the single PLACEMENT key, and only the rewarded unit varies between
     * callers.
     */
    @SuppressWarnings("deprecation")
    static BaseConfig init(int interstitialMinDelayMs, int rewardedVideoTimeoutMs, String rewardedVideoUnit) {
        // EventEndpoints.GCP_ID ties an event kit built from this config to the endpoints the
        // tests read, and "app-id" and "app-token" reappear in the tracking batch the ad-event
        // test checks.
        BaseConfig baseConfig = BaseConfig.create(RuntimeEnvironment.getApplication(), EventEndpoints.GCP_ID, "app-id", "app-token", false);
        AdsKit.init(new AdsConfig.Builder()
                .setBannerConfig(Map.of(PLACEMENT, "banner-unit"))
                .setInterstitialConfig(interstitialMinDelayMs, Map.of(PLACEMENT, "interstitial-unit"))
                .setNativeAdsConfig(Map.of(PLACEMENT, "native-unit"))
                .setRewardedVideoConfig(rewardedVideoTimeoutMs, Map.of(PLACEMENT, rewardedVideoUnit))
                .build(baseConfig));
        return baseConfig;
    }

    static void idle(long millis) {
        // Runs every main-looper task due within the given span of virtual time, and 0 runs only
        // those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Builds and resumes the activity last started (Robolectric records starts without running them). */
    static <T extends Activity> T openStarted(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each start can be opened only
        // once and starts must be opened in the order they happened.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected a start of " + type.getName() + ", got " + intent);
        }
        // setup creates, starts and resumes the activity with the recorded intent, so it sees
        // whatever the kit put into that intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

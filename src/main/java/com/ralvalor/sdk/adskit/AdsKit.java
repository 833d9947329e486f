/*
 * Static facade over a single AdsKit instance that drives ads through whichever mediation wrapper
 * class is on the classpath. init(AdsConfig) finds that class by reflection and builds the
 * instance once. The constructor installs an event bridge, starts wrapper initialization and
 * creates the consent, banner, interstitial, rewarded-video and native managers. Most entry points
 * check that init has run. Show, load and consent calls also require the wrapper's initialization
 * status to have reached a given stage. Bridge events go to the matching format manager, and each
 * status change is passed on to the registered initialisation listeners.
 */
package com.ralvalor.sdk.adskit;

import android.app.Activity;
import android.app.Application;

import com.ralvalor.sdk.adskit.banner.BannerEvent;
import com.ralvalor.sdk.adskit.banner.BannerListener;
import com.ralvalor.sdk.adskit.consent.UserConsentEvent;
import com.ralvalor.sdk.adskit.consent.UserConsentListener;
import com.ralvalor.sdk.adskit.ilrd.ILRDListener;
import com.ralvalor.sdk.adskit.internal.consent.ConsentManager;
import com.ralvalor.sdk.adskit.internal.consent.ConsentModule;
import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge;
import com.ralvalor.sdk.adskit.internal.nativead.NativeAdsManager;
import com.ralvalor.sdk.adskit.internal.nativead.NativeAdsModule;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;
import com.ralvalor.sdk.adskit.internal.rewardedvideo.LoadingRewardedVideoActivity;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.interstitial.InterstitialListener;
import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener;

import prirodor.AppInfoProvider;
import prirodor.BannerConfig;
import prirodor.BannerManagerFactory;
import prirodor.BannerProvider;
import prirodor.InterstitialConfig;
import prirodor.InterstitialManager;
import prirodor.InterstitialManagerFactory;
import prirodor.NativeAdsConfig;
import prirodor.RewardedVideoConfig;
import prirodor.RewardedVideoManagerContract;
import prirodor.RewardedVideoManagerProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdsKit {
    public static final String LOGCAT_TAG = "AdsKit";
    /**
     * Set by the first init and never cleared. The static entry points read it, and
     * ensureInitCalled turns a null into IllegalStateException.
     */
    private static AdsKit sInstance;
    private final Application application;
    private final AdsKitWrapper adsKitWrapper;
    private final BannerProvider bannerManager;
    private final ConsentManager consentManager;
    private final InterstitialManager interstitialManager;
    private final NativeAdsManager nativeAdsManager;
    private final RewardedVideoManagerContract rewardedVideoManager;
    /**
     * Kept free of duplicates by addInitialisationListenerInternal. Notification loops over a copy
     * of it, so a listener may add or remove listeners during onChanged.
     */
    private final List<InitialisationListener> initialisationListeners = new ArrayList();

    /**
     * Called with no arguments on each status change reported by the wrapper. Read the new stage
     * with getInitializationStatus.
     */
    public interface InitialisationListener {
        void onChanged();
    }

    /**
     * Each constant pairs a public id with the fully qualified name of the wrapper class that
     * getMediation probes for on the classpath.
     */
    public enum Mediation {
        HUAWEI("huawei", "com.ralvalor.sdk.adskit.AdsKitHuawei"),
        MAX("max", "com.ralvalor.sdk.adskit.AdsKitMax");
        
        final String mediationId;
        final String wrapperFullClassName;

        Mediation(String mediationId, String wrapperFullClassName) {
            this.mediationId = mediationId;
            this.wrapperFullClassName = wrapperFullClassName;
        }

        public String getMediationId() {
            return this.mediationId;
        }
    }

    /**
     * Stages listed in order. ensureReachInitializationStatus compares their int values, so a call
     * that needs stage 2 is allowed at stages 2 through 5.
     */
    public enum InitializationStatus {
        IDLE_0(0),
        INITIALIZING_GDPR_1(1),
        INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2(2),
        INITIALIZING_GDPR_DISPLAYING_3(3),
        INITIALIZING_MEDIATION_4(4),
        INITIALIZED_5(5);
        
        final int value;

        InitializationStatus(int value) {
            this.value = value;
        }
    }

    // Picks the single mediation whose wrapper class is present on the classpath.
    public static Mediation getMediation() {
        Mediation mediation = null;
        // Every constant is checked instead of stopping at the first match, so when both wrapper
        // classes are present the method throws rather than picking one.
        for (Mediation candidate : Mediation.values()) {
            if (classForNameOrNull(candidate.wrapperFullClassName) != null) {
                if (mediation != null) {
                    throw new IllegalStateException("Your application cannot depends several implementation of ads-kit: Max or HMS (Huawei)");
                }
                mediation = candidate;
            }
        }
        // Finding no wrapper class is also an error, so this method never returns null.
        if (mediation != null) {
            return mediation;
        }
        throw new IllegalStateException("No mediation supported. Check your dependencies. You should depend on one mediation: Max or HMS (Huawei)");
    }

    /**
     * Throws IllegalStateException before init. The listener is stored by the wrapper, not by
     * AdsKit.
     */
    public static void addILRDListener(ILRDListener iLRDListener) {
        ensureInitCalled();
        sInstance.adsKitWrapper.addILRDListener(iLRDListener);
    }

    public static void removeILRDListener(ILRDListener iLRDListener) {
        ensureInitCalled();
        sInstance.adsKitWrapper.removeILRDListener(iLRDListener);
    }

    /**
     * Only the first call takes effect. Later calls, even with a different config, are ignored
     * because sInstance is already set. A null config still throws first.
     */
    public static void init(AdsConfig adsConfig) {
        Precondition.checkNotNull(adsConfig);
        if (sInstance == null) {
            sInstance = new AdsKit(instantiateAdsKitWrapper(), adsConfig);
        }
    }

    private static AdsKitWrapper instantiateAdsKitWrapper() {
        // getMediation throws if no class is found, so the null branch below only guards against
        // an internal mismatch.
        Class<?> wrapperClass = classForNameOrNull(getMediation().wrapperFullClassName);
        if (wrapperClass != null) {
            return instantiateAdsKitWrapper(wrapperClass);
        }
        throw new IllegalStateException("Internal adsKit issue. getMediation() should have thrown");
    }

    /**
     * Needs a public no-argument constructor, since getConstructor finds only public ones. Any
     * reflection failure, including an exception thrown by the constructor itself, is rethrown
     * wrapped in IllegalStateException.
     */
    private static AdsKitWrapper instantiateAdsKitWrapper(Class<?> wrapperClass) {
        try {
            return (AdsKitWrapper) wrapperClass.getConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null instead of throwing so that getMediation can probe each candidate. A successful
     * Class.forName also initializes the class.
     */
    private static Class<?> classForNameOrNull(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Must be called after init: there is no ensureInitCalled guard here, so a null sInstance
     * shows up as NullPointerException. The same holds for removeInitialisationListener and
     * setMuted.
     */
    public static void addInitialisationListener(InitialisationListener initialisationListener) {
        sInstance.addInitialisationListenerInternal(initialisationListener);
    }

    public static void removeInitialisationListener(InitialisationListener initialisationListener) {
        sInstance.removeInitialisationListenerInternal(initialisationListener);
    }

    /**
     * Allowed from stage 2, where the wrapper waits for the app to check consent, onward. Earlier
     * it throws IllegalStateException.
     */
    public static void skipConsentCheckStep() {
        ensureInitCalled();
        ensureReachInitializationStatus("skipConsentCheckStep() failed", InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2);
        sInstance.adsKitWrapper.skipConsentCheckStep();
    }

    /**
     * Returns false and shows nothing when the wrapper reports that consent is not needed.
     * Otherwise consent listeners receive TYPE_CONSENT_SCREEN_DISPLAYED before the wrapper is
     * asked to show the screen, and the method returns true.
     */
    public static boolean showConsentActivity(Activity activity) {
        ensureInitCalled();
        ensureReachInitializationStatus("showConsentActivity() failed", InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2);
        if (!sInstance.adsKitWrapper.shouldAskUserConsent()) {
            return false;
        }
        ConsentModule.provideConsentManager().notifyUserConsentListeners(new UserConsentEvent(UserConsentEvent.TYPE_CONSENT_SCREEN_DISPLAYED));
        sInstance.adsKitWrapper.showConsentActivity(activity);
        return true;
    }

    /**
     * The wrapper owns the status; AdsKit keeps no copy, so every call asks the wrapper again.
     */
    public static InitializationStatus getInitializationStatus() {
        ensureInitCalled();
        return sInstance.adsKitWrapper.getInitializationStatus();
    }

    public static void addBannerListener(BannerListener bannerListener) {
        ensureInitCalled();
        sInstance.bannerManager.addBannerListener(bannerListener);
    }

    public static void removeBannerListener(BannerListener bannerListener) {
        ensureInitCalled();
        sInstance.bannerManager.removeBannerListener(bannerListener);
    }

    public static int getBannerHeightPx(Activity activity) {
        ensureInitCalled();
        return sInstance.getBannerHeightPxInternal(activity);
    }

    public static void addInterstitialListener(InterstitialListener interstitialListener) {
        ensureInitCalled();
        sInstance.addInterstitialListenerInternal(interstitialListener);
    }

    public static void removeInterstitialListener(InterstitialListener interstitialListener) {
        ensureInitCalled();
        sInstance.removeInterstitialListenerInternal(interstitialListener);
    }

    /**
     * Only needs init, not the INITIALIZED stage that show and load require, so it can be polled
     * while mediation is still starting.
     */
    public static boolean isInterstitialLoaded(Activity activity, String placement) {
        ensureInitCalled();
        return sInstance.isInterstitialLoadedInternal(activity, placement);
    }

    /**
     * Throws IllegalStateException until the wrapper reports INITIALIZED_5, with the placement in
     * the message, for example "showInterstitial(home) failed".
     */
    public static boolean showInterstitial(Activity activity, String placement) {
        ensureInitCalled();
        ensureReachInitializationStatus("showInterstitial(" + placement + ") failed", InitializationStatus.INITIALIZED_5);
        return sInstance.showInterstitialInternal(activity, placement);
    }

    public static boolean loadInterstitial(Activity activity, String placement) {
        ensureInitCalled();
        ensureReachInitializationStatus("loadInterstitial(" + placement + ") failed", InitializationStatus.INITIALIZED_5);
        return sInstance.loadInterstitialInternal(activity, placement);
    }

    public static void addRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
        ensureInitCalled();
        sInstance.rewardedVideoManager.addListener(rewardedVideoListener);
    }

    public static void removeRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
        ensureInitCalled();
        sInstance.rewardedVideoManager.removeListener(rewardedVideoListener);
    }

    /**
     * Like isInterstitialLoaded, this needs only init and no initialization stage.
     */
    public static boolean isRewardedVideoLoaded(String placement) {
        ensureInitCalled();
        return sInstance.isRewardedVideoLoadedInternal(placement);
    }

    /**
     * Requires INITIALIZED_5, then only starts the loading activity for the placement. Nothing
     * here checks whether a video is loaded.
     */
    public static void showRewardedVideo(String placement) {
        ensureInitCalled();
        ensureReachInitializationStatus("showRewardedVideo(" + placement + ") failed", InitializationStatus.INITIALIZED_5);
        sInstance.showRewardedVideoInternal(placement);
    }

    public static boolean loadRewardedVideo(String placement) {
        ensureInitCalled();
        ensureReachInitializationStatus("loadRewardedVideo(" + placement + ") failed", InitializationStatus.INITIALIZED_5);
        return sInstance.loadRewardedVideoInternal(placement);
    }

    public static void addNativeAdListener(NativeAdListener nativeAdListener) {
        ensureInitCalled();
        sInstance.nativeAdsManager.addNativeAdListener(nativeAdListener);
    }

    public static void removeNativeAdListener(NativeAdListener nativeAdListener) {
        ensureInitCalled();
        sInstance.nativeAdsManager.removeNativeAdListener(nativeAdListener);
    }

    public static void addUserConsentListener(UserConsentListener userConsentListener) {
        ensureInitCalled();
        sInstance.consentManager.addUserConsentListener(userConsentListener);
    }

    public static void removeUserConsentListener(UserConsentListener userConsentListener) {
        ensureInitCalled();
        sInstance.consentManager.removeUserConsentListener(userConsentListener);
    }

    public static void setMuted(boolean muted) {
        sInstance.setMutedInternal(muted);
    }

    /**
     * The bridge delegate reads the manager fields only when an event arrives. Those fields are
     * assigned at the end of this constructor, after the bridge is installed and the wrapper is
     * initialized.
     */
    private AdsKit(AdsKitWrapper adsKitWrapper, AdsConfig adsConfig) {
        Precondition.checkNotNull(adsKitWrapper);
        Precondition.checkNotNull(adsConfig);
        // BaseConfig must supply the Application that every manager below is created with.
        this.application = adsConfig.getBaseConfig().getApp();
        this.adsKitWrapper = adsKitWrapper;
        // Each callback forwards one ad format's events to its manager. The callbacks read
        // AdsKit.this fields when called, so they are not fixed at install time.
        InternalEventBridge.install(new InternalEventBridge.Delegate() {
            @Override
            public void reportBannerEvent(BannerEvent bannerEvent) {
                AdsKit.this.bannerManager.onBannerEvent(bannerEvent);
            }

            @Override
            public void reportInterstitialEvent(InterstitialEvent interstitialEvent) {
                AdsKit.this.interstitialManager.onInterstitialEvent(interstitialEvent);
            }

            @Override
            public void reportRewardedVideoEvent(RewardedVideoEvent rewardedVideoEvent) {
                AdsKit.this.rewardedVideoManager.dispatchEvent(rewardedVideoEvent);
            }

            @Override
            public void reportNativeAdEvent(NativeAdEvent nativeAdEvent) {
                AdsKit.this.nativeAdsManager.notifyNativeAdListeners(nativeAdEvent);
            }
        });
        // The wrapper receives one placement value from getFirstMediationPlacement, the whole
        // config, and a callback that passes status changes on to the initialisation listeners.
        adsKitWrapper.initialize(getFirstMediationPlacement(adsConfig), adsConfig, new AdsKitWrapper.InitializationCallback() {
            @Override
            public void onInitializationStatusChanged() {
                // Looping over a copy lets a listener remove itself inside onChanged without a
                // ConcurrentModificationException.
                for (InitialisationListener initialisationListener : new ArrayList<>(AdsKit.this.initialisationListeners)) {
                    initialisationListener.onChanged();
                }
            }
        });
        // A single provider is shared by the interstitial and rewarded-video factories.
        AppInfoProvider appInfoProvider = AppInfoProvider.create(this.application);
        // Consent is set up first because the banner, interstitial and rewarded-video factories
        // all take the consent manager.
        ConsentModule.init(this.application, this.adsKitWrapper.getConsentWrapper());
        this.consentManager = ConsentModule.provideConsentManager();
        // Each factory gets the application, its part of the wrapper and its format config, which
        // is null when that Builder setter was never called. The singleton is then read back from
        // the factory.
        BannerManagerFactory.init(this.application, this.consentManager, this.adsKitWrapper.getBannerManagerWrapper(), adsConfig.getBannerConfig());
        this.bannerManager = BannerManagerFactory.getInstance();
        InterstitialManagerFactory.init(this.application, this.adsKitWrapper.getInterstitialManagerWrapper(), appInfoProvider, this.consentManager, adsConfig.getInterstitialConfig());
        this.interstitialManager = InterstitialManagerFactory.getInstance();
        RewardedVideoManagerProvider.init2(this.application, this.adsKitWrapper.getRewardedVideoManagerWrapper(), appInfoProvider, this.consentManager, adsConfig.getRewardedVideoConfig());
        this.rewardedVideoManager = RewardedVideoManagerProvider.getInstance();
        NativeAdsModule.init(this.application, adsConfig.getNativeAdsConfig());
        this.nativeAdsManager = NativeAdsModule.provideNativeAdsManager();
    }

    /**
     * contains uses equals, so registering an equal listener twice leaves a single entry.
     */
    private void addInitialisationListenerInternal(InitialisationListener initialisationListener) {
        if (!this.initialisationListeners.contains(initialisationListener)) {
            this.initialisationListeners.add(initialisationListener);
        }
    }

    private void removeInitialisationListenerInternal(InitialisationListener initialisationListener) {
        this.initialisationListeners.remove(initialisationListener);
    }

    /**
     * Prefers interstitial, then rewarded video, then banner, then native placements. With only
     * banner and native configs set, for example, the banner map is used. If no format config is
     * set, it throws IllegalStateException and init fails.
     */
    private String getFirstMediationPlacement(AdsConfig adsConfig) {
        Map<String, String> map;
        InterstitialConfig interstitialConfig = adsConfig.getInterstitialConfig();
        if (interstitialConfig != null) {
            map = interstitialConfig.getPlacements();
        } else {
            RewardedVideoConfig rewardedVideoConfig = adsConfig.getRewardedVideoConfig();
            if (rewardedVideoConfig != null) {
                map = rewardedVideoConfig.getPlacements();
            } else {
                BannerConfig bannerConfig = adsConfig.getBannerConfig();
                if (bannerConfig != null) {
                    map = bannerConfig.getPlacements();
                } else {
                    NativeAdsConfig nativeAdsConfig = adsConfig.getNativeAdsConfig();
                    if (nativeAdsConfig != null) {
                        map = nativeAdsConfig.getPlacements();
                    } else {
                        throw new IllegalStateException("There is no metaPlacement in config AdsConfig which can be used.");
                    }
                }
            }
        }
        return extractFirstElement(map);
    }

    /**
     * Returns the value, not the key, of whichever entry the map's iterator yields first, which
     * depends on the map type. An empty map throws NoSuchElementException.
     */
    private static String extractFirstElement(Map<String, String> map) {
        return map.get(map.keySet().iterator().next());
    }

    private static void ensureInitCalled() {
        if (sInstance == null) {
            throw new IllegalStateException("AdsKit.init never called.");
        }
    }

    /**
     * Compares int values, so a current INITIALIZING_MEDIATION_4 passes a check for stage 2 but
     * fails one for INITIALIZED_5. getInitializationStatus repeats the init check.
     */
    private static void ensureReachInitializationStatus(String message, InitializationStatus initializationStatus) {
        InitializationStatus currentInitializationStatus = getInitializationStatus();
        if (currentInitializationStatus.value < initializationStatus.value) {
            throw new IllegalStateException("Wrong initializationStatus. currentInitializationStatus: " + currentInitializationStatus + ". initializationStatusToReach: " + initializationStatus + ". " + message);
        }
    }

    private boolean isInterstitialLoadedInternal(Activity activity, String placement) {
        return this.interstitialManager.isLoaded(activity, placement);
    }

    private boolean showInterstitialInternal(Activity activity, String placement) {
        return this.interstitialManager.show(activity, placement);
    }

    private boolean loadInterstitialInternal(Activity activity, String placement) {
        return this.interstitialManager.load(activity, placement);
    }

    private int getBannerHeightPxInternal(Activity activity) {
        return this.bannerManager.getBannerHeightPx(activity);
    }

    private boolean isRewardedVideoLoadedInternal(String placement) {
        return this.rewardedVideoManager.hasRewardedVideo(placement);
    }

    /**
     * Launches LoadingRewardedVideoActivity from the application context with the placement.
     * Showing the video is left to that activity.
     */
    private void showRewardedVideoInternal(String placement) {
        LoadingRewardedVideoActivity.startActivity(this.application, placement);
    }

    private boolean loadRewardedVideoInternal(String placement) {
        return this.rewardedVideoManager.loadRewardedVideo(placement);
    }

    private void addInterstitialListenerInternal(InterstitialListener interstitialListener) {
        this.interstitialManager.addInterstitialListener(interstitialListener);
    }

    private void removeInterstitialListenerInternal(InterstitialListener interstitialListener) {
        this.interstitialManager.removeInterstitialListener(interstitialListener);
    }

    /**
     * The mute state is passed straight to the mediation wrapper.
     */
    private void setMutedInternal(boolean muted) {
        this.adsKitWrapper.setMuted(muted);
    }
}

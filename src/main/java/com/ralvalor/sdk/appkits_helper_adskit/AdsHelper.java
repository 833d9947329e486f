/*
 * Turns ad-kit callbacks into analytics events sent through an EventLogger. attachAdsListeners
 * registers listeners on AdsKit that hold on to the given logger. Interstitial and rewarded-video
 * callbacks are switched on status and go through public log methods to private helpers. Each
 * helper checks the event's concrete subtype, builds a typed event object and passes its JSON to
 * logEvent under an AdEvent key. Consent and impression-data callbacks build org.json payloads
 * inline, each carrying the current mediation id. A subtype that does not match the status throws
 * IllegalStateException instead of being logged.
 */
package com.ralvalor.sdk.appkits_helper_adskit;

import android.content.Context;

import com.ralvalor.sdk.adskit.AdsKit;
import com.ralvalor.sdk.adskit.banner.BannerEvent;
import com.ralvalor.sdk.adskit.banner.BannerListener;
import com.ralvalor.sdk.adskit.consent.UserConsentEvent;
import com.ralvalor.sdk.adskit.consent.UserConsentListener;
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData;
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax;
import com.ralvalor.sdk.adskit.ilrd.ILRDListener;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerAdMediation;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerSdkShowSkipped;
import com.ralvalor.sdk.adskit.interstitial.InterstitialListener;
import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerAdMediation;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerSdkTimeout;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.eventkit.EventLogger;

import mimeren.AdEvent;
import mimeren.AdMediationRequestedEvent;
import mimeren.AdSdkInterstitialSkippedEvent;
import mimeren.AdSdkRewardedVideoDisplayTimeoutEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdsHelper {

    /**
     * Logs an interstitial mediation load with placement, mediation id and mediation placement,
     * with the format fixed to "INTERSTITIAL". The listener routes AD_MEDIATION_LOAD here and
     * expects the mediation-layer subtype. Any other concrete type throws IllegalStateException
     * before anything is logged.
     */
    private static void logInterstitialMediationRequestedPrivate(EventLogger eventLogger,
                                                                InterstitialEvent interstitialEvent) {
        /* Cast in subclass */
        if (!(interstitialEvent instanceof InterstitialEventLayerAdMediation)) {
            throw new IllegalStateException("An InterstitialEvent with this status should be of type InterstitialEventLayerAdMediation");
        }
        // The cast comes only after the instanceof check, so it cannot raise ClassCastException.
        InterstitialEventLayerAdMediation interstitialEventLayerAdMediation = (InterstitialEventLayerAdMediation) interstitialEvent;

        /* Create metricsEvent & send */
        AdMediationRequestedEvent adMediationRequestedEvent = new AdMediationRequestedEvent(
                interstitialEvent.getMetaPlacement(),
                "INTERSTITIAL",
                interstitialEventLayerAdMediation.getAdMediationId(),
                interstitialEventLayerAdMediation.getAdMediationPlacement()
        );
        // The try-to-display helper sends this same payload shape under a different AdEvent key.
        eventLogger.logEvent(AdEvent.AdMediationRequested.getValue(), adMediationRequestedEvent.toJson());
    }

    /**
     * Rewarded counterpart of the interstitial mediation-load helper. The format string is
     * "REWARD", the same label adTypeName gives REWARDED impressions, so both event families use
     * one label per format.
     */
    private static void logRewardedVideoMediationRequestedPrivate(EventLogger eventLogger,
                                                                  RewardedVideoEvent rewardedVideoEvent) {
        /* Cast in subclass */
        if (!(rewardedVideoEvent instanceof RewardedVideoEventLayerAdMediation)) {
            throw new IllegalStateException("An RewardedVideoEvent with this status should be of type RewardedVideoEventLayerAdMediation");
        }
        RewardedVideoEventLayerAdMediation rewardedVideoEventLayerAdMediation = (RewardedVideoEventLayerAdMediation) rewardedVideoEvent;

        /* Create metricsEvent & send */
        AdMediationRequestedEvent adMediationRequestedEvent = new AdMediationRequestedEvent(
                rewardedVideoEventLayerAdMediation.getMetaPlacement(),
                "REWARD",
                rewardedVideoEventLayerAdMediation.getAdMediationId(),
                rewardedVideoEventLayerAdMediation.getAdMediationPlacement()
        );
        eventLogger.logEvent(AdEvent.AdMediationRequested.getValue(), adMediationRequestedEvent.toJson());
    }

    /**
     * Logs a skipped interstitial show with its placement and the skip reason. The reason exists
     * only on the SdkShowSkipped subtype, so any other subtype throws.
     */
    private static void logInterstitialSkipped(EventLogger eventLogger,
                                               InterstitialEvent interstitialEvent) {
        /* Cast in subclass */
        if (!(interstitialEvent instanceof InterstitialEventLayerSdkShowSkipped)) {
            throw new IllegalStateException("An InterstitialEvent with this status should be of type InterstitialEventLayerSdkShowSkipped");
        }
        InterstitialEventLayerSdkShowSkipped interstitialEventLayerSdkShowSkipped = (InterstitialEventLayerSdkShowSkipped) interstitialEvent;

        /* Create metricsEvent & send */
        AdSdkInterstitialSkippedEvent adSdkInterstitialSkippedEvent = new AdSdkInterstitialSkippedEvent(
                interstitialEventLayerSdkShowSkipped.getMetaPlacement(),
                interstitialEventLayerSdkShowSkipped.getReason()
        );
        eventLogger.logEvent(AdEvent.AdSdkInterstitialSkipped.getValue(), adSdkInterstitialSkippedEvent.toJson());
    }

    /**
     * Logs a rewarded video display timeout with its placement and timeout duration. It requires
     * the SdkTimeout subtype and throws for any other.
     */
    private static void logRewardedVideoTimeoutPrivate(EventLogger eventLogger,
                                                      RewardedVideoEvent rewardedVideoEvent) {
        /* Cast in subclass */
        if (!(rewardedVideoEvent instanceof RewardedVideoEventLayerSdkTimeout)) {
            throw new IllegalStateException("An RewardedVideoEvent with this status should be of type RewardedVideoEventLayerSdkTimeout");
        }
        RewardedVideoEventLayerSdkTimeout rewardedVideoEventLayerSdkTimeout = (RewardedVideoEventLayerSdkTimeout) rewardedVideoEvent;

        /* Create metricsEvent & send */
        AdSdkRewardedVideoDisplayTimeoutEvent adSdkRewardedVideoDisplayTimeoutEvent = new AdSdkRewardedVideoDisplayTimeoutEvent(
                rewardedVideoEventLayerSdkTimeout.getMetaPlacement(),
                rewardedVideoEventLayerSdkTimeout.getTimeoutDuration()
        );
        eventLogger.logEvent(AdEvent.AdSdkRewardedVideoDisplayTimeout.getValue(), adSdkRewardedVideoDisplayTimeoutEvent.toJson());
    }

    /**
     * Runs the same check and builds the same AdMediationRequestedEvent as the mediation-load
     * helper. Only the AdEvent key passed to logEvent differs, so the two events are told apart by
     * key, not by content.
     */
    private static void logInterstitialMediationTryToDisplayPrivate(EventLogger eventLogger,
                                                                    InterstitialEvent interstitialEvent) {
        /* Cast in subclass */
        if (!(interstitialEvent instanceof InterstitialEventLayerAdMediation)) {
            throw new IllegalStateException("An InterstitialEvent with this status should be of type InterstitialEventLayerAdMediation");
        }
        InterstitialEventLayerAdMediation interstitialEventLayerAdMediation = (InterstitialEventLayerAdMediation) interstitialEvent;

        /* Create metricsEvent & send */
        AdMediationRequestedEvent adMediationRequestedEvent = new AdMediationRequestedEvent(
                interstitialEvent.getMetaPlacement(),
                "INTERSTITIAL",
                interstitialEventLayerAdMediation.getAdMediationId(),
                interstitialEventLayerAdMediation.getAdMediationPlacement()
        );
        eventLogger.logEvent(AdEvent.AdMediationTryToDisplay.getValue(), adMediationRequestedEvent.toJson());
    }

    /**
     * Rewarded version of the try-to-display helper: an AdMediationRequestedEvent payload with
     * format "REWARD", logged under the AdMediationTryToDisplay key.
     */
    private static void logRewardedVideoMediationTryToDisplayPrivate(EventLogger eventLogger,
                                                                     RewardedVideoEvent rewardedVideoEvent) {
        /* Cast in subclass */
        if (!(rewardedVideoEvent instanceof RewardedVideoEventLayerAdMediation)) {
            throw new IllegalStateException("An RewardedVideoEvent with this status should be of type RewardedVideoEventLayerAdMediation");
        }
        RewardedVideoEventLayerAdMediation rewardedVideoEventLayerAdMediation = (RewardedVideoEventLayerAdMediation) rewardedVideoEvent;

        /* Create metricsEvent & send */
        AdMediationRequestedEvent adMediationRequestedEvent = new AdMediationRequestedEvent(
                rewardedVideoEventLayerAdMediation.getMetaPlacement(),
                "REWARD",
                rewardedVideoEventLayerAdMediation.getAdMediationId(),
                rewardedVideoEventLayerAdMediation.getAdMediationPlacement()
        );
        eventLogger.logEvent(AdEvent.AdMediationTryToDisplay.getValue(), adMediationRequestedEvent.toJson());
    }

    /**
     * The public entry points only delegate, so outside callers can log a single event directly.
     * They throw IllegalStateException on a subtype mismatch just as the listeners do.
     */
    public static void logInterstitialMediationRequested(EventLogger eventLogger,
                                                         InterstitialEvent interstitialEvent) {
        logInterstitialMediationRequestedPrivate(eventLogger, interstitialEvent);
    }

    public static void logRewardedVideoMediationRequested(EventLogger eventLogger,
                                                         RewardedVideoEvent rewardedVideoEvent) {
        logRewardedVideoMediationRequestedPrivate(eventLogger, rewardedVideoEvent);
    }

    public static void logInterstitialShowSkipped(EventLogger eventLogger,
                                                  InterstitialEvent interstitialEvent) {
        logInterstitialSkipped(eventLogger, interstitialEvent);
    }

    public static void logRewardedVideoTimeout(EventLogger eventLogger,
                                               RewardedVideoEvent rewardedVideoEvent) {
        logRewardedVideoTimeoutPrivate(eventLogger, rewardedVideoEvent);
    }

    public static void logInterstitialMediationTryToDisplay(EventLogger eventLogger,
                                                            InterstitialEvent interstitialEvent) {
        logInterstitialMediationTryToDisplayPrivate(eventLogger, interstitialEvent);
    }

    public static void logRewardedVideoMediationTryToDisplay(EventLogger eventLogger,
                                                             RewardedVideoEvent rewardedVideoEvent) {
        logRewardedVideoMediationTryToDisplayPrivate(eventLogger, rewardedVideoEvent);
    }

    /**
     * Maps impression ad types to the "type" label inside max_content; for example REWARDED gives
     * "REWARD". Any other constant hits default and throws IllegalStateException. The
     * JSONException catch in sendIlrdImpressionData does not intercept it, so it escapes to the
     * caller. A null adType fails in the switch with NullPointerException.
     */
    private static String adTypeName(ILRDEventImpressionData.AdType adType) {
        switch (adType) {
            case BANNER:
                return "BANNER";
            case INTERSTITIAL:
                return "INTERSTITIAL";
            case REWARDED:
                return "REWARD";
            default:
                throw new IllegalStateException("ILRDEventImpressionData.AdType not managed: "+adType);
        }
    }

    /**
     * The ILRD listener calls this. Only MAX-mediation impression data is accepted; every other
     * kind throws.
     */
    public static void logImpressionData(EventLogger eventLogger,
                                         ILRDEventImpressionData ilrdEventImpressionData) {
        sendIlrdImpressionData(eventLogger, ilrdEventImpressionData);
    }

    /**
     * Registers one listener per ad channel on AdsKit. Both arguments must be non-null, or
     * Precondition throws NullPointerException before any listener is added. The listeners keep
     * eventLogger, so events go to that logger for as long as AdsKit holds them.
     */
    public static void attachAdsListeners(final Context context,
                                          final EventLogger eventLogger) {
        Precondition.checkNotNull(context);
        Precondition.checkNotNull(eventLogger);

        /* Interstitial Events */
        AdsKit.addInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialEventReceived(InterstitialEvent interstitialEvent) {
                // Only these three statuses are logged; any other status falls out of the switch
                // and nothing is sent. An IllegalStateException from a helper propagates out of
                // this callback.
                switch (interstitialEvent.getStatus()) {
                    case InterstitialEvent.AD_SDK_SHOW_SKIPPED:
                        AdsHelper.logInterstitialShowSkipped(eventLogger, interstitialEvent);
                        break;
                    case InterstitialEvent.AD_MEDIATION_LOAD:
                        AdsHelper.logInterstitialMediationRequested(eventLogger, interstitialEvent);
                        break;
                    case InterstitialEvent.AD_MEDIATION_TRY_TO_DISPLAY:
                        AdsHelper.logInterstitialMediationTryToDisplay(eventLogger, interstitialEvent);
                        break;
                }
            }
        });

        /* Banner Events */
        AdsKit.addBannerListener(new BannerListener() {
            @Override
            public void onBannerEventReceived(BannerEvent bannerEvent) {
                bannerEvent.getStatus();
            }
        });

        /* NativeAd Events */
        AdsKit.addNativeAdListener(new NativeAdListener() {
            @Override
            public void onNativeAdEventReceived(NativeAdEvent nativeAdEvent) {
                nativeAdEvent.getStatus();
            }
        });

        /* Rewarded video Events */
        AdsKit.addRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoEventReceived(RewardedVideoEvent rewardedVideoEvent) {
                // As with interstitials, only these three statuses are logged and others are
                // ignored. A subtype mismatch throws out of the callback.
                switch (rewardedVideoEvent.getStatus()) {
                    case RewardedVideoEvent.AD_SDK_TIMEOUT:
                        AdsHelper.logRewardedVideoTimeout(eventLogger, rewardedVideoEvent);
                        break;
                    case RewardedVideoEvent.AD_MEDIATION_LOAD:
                        AdsHelper.logRewardedVideoMediationRequested(eventLogger, rewardedVideoEvent);
                        break;
                    case RewardedVideoEvent.AD_MEDIATION_TRY_TO_DISPLAY:
                        AdsHelper.logRewardedVideoMediationTryToDisplay(eventLogger, rewardedVideoEvent);
                        break;
                }
            }
        });

        /* Consent Events */
        AdsKit.addUserConsentListener(new UserConsentListener() {
            @Override
            public void onUserConsentEventReceived(UserConsentEvent userConsentEvent) {
                // The payload {"med_id": <mediation id>} is built once, before the switch, so all
                // four logged consent types send identical JSON.
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("med_id", AdsKit.getMediation().getMediationId());
                } catch (JSONException ignored) {
                    // If med_id cannot be put, the callback returns and that consent event is
                    // dropped without any log.
                    return;
                }

                String json = jsonObject.toString();
                // Event types not listed here reach default and are not logged.
                switch (userConsentEvent.getEventType()) {
                    case UserConsentEvent.TYPE_CONSENT_SCREEN_DISPLAYED:
                        eventLogger.logEvent(AdEvent.UserConsentPopUpDisplay.getValue(), json);
                        break;
                    case UserConsentEvent.TYPE_CONSENT_SCREEN_BTN_ACCEPT_CLICKED:
                        eventLogger.logEvent(AdEvent.UserConsentPopUpClickYes.getValue(), json);
                        break;
                    case UserConsentEvent.TYPE_CONSENT_SCREEN_BTN_DECLINE_CLICKED:
                        eventLogger.logEvent(AdEvent.UserConsentPopUpClickNo.getValue(), json);
                        break;
                    case UserConsentEvent.TYPE_CONSENT_SCREEN_SKIPPED_ALREADY_ACCEPTED:
                        eventLogger.logEvent(AdEvent.UserConsentPopUpSkippedAlreadyValidated.getValue(), json);
                        break;
                    default:
                        // Nothing to do
                        break;
                }
            }
        });

        // Ads Impression Data
        AdsKit.addILRDListener(new ILRDListener() {
            @Override
            public void onImpressionData(ILRDEventImpressionData adImpressionData) {
                AdsHelper.logImpressionData(eventLogger, adImpressionData);
            }
        });
    }

    private static void sendIlrdImpressionData(EventLogger eventLogger,
                                               ILRDEventImpressionData ilrdEventImpressionData) {
        // Only MAX impression data is serialized. Any other type, including null, fails instanceof
        // and reaches the else branch.
        if (ilrdEventImpressionData instanceof ILRDEventImpressionDataMediationMax) {
            ILRDEventImpressionDataMediationMax adImpressionDataMax = (ILRDEventImpressionDataMediationMax) ilrdEventImpressionData;
            JSONObject jsonObject = new JSONObject();

            // The result has the shape {"med_id": id, "max_content": {"type": "REWARD",
            // "revenue_precision": p, "revenue": r}} for a rewarded impression.
            try {
                jsonObject.put("med_id", AdsKit.getMediation().getMediationId());

                JSONObject maxContent = new JSONObject();
                maxContent.put("type", adTypeName(adImpressionDataMax.getAdType()));
                maxContent.put("revenue_precision", adImpressionDataMax.getRevenuePrecision());
                maxContent.put("revenue", adImpressionDataMax.getRevenue());

                jsonObject.put("max_content", maxContent);

                // logEvent is the last statement in the try, so if any put fails nothing is logged
                // and the catch returns silently.
                eventLogger.logEvent(AdEvent.AdILRDImpressionData.getValue(), jsonObject.toString());
            } catch (JSONException ignored) {
                return;
            }
        } else {
            // A null argument makes getClass() throw NullPointerException here instead of the
            // IllegalStateException.
            throw new IllegalStateException("sendILRDImpressionData not supported for this mediation: "+ilrdEventImpressionData.getClass().getName());
        }
    }
}

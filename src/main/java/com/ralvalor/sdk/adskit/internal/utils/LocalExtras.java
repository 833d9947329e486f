/*
 * Stores ad settings in a shared Map<String, Object> under fixed string keys, and reads them back
 * from it. addLocalExtras and addNativeAdMainImageStatus write the values, and each extract method
 * reads one value and checks its runtime type. A write must come before the matching read on the
 * same map, or the read finds null and throws IllegalStateException. addLocalExtras does not write
 * the main-image flag, so extractNativeAdMainImageStatus needs an earlier call to
 * addNativeAdMainImageStatus.
 */
package com.ralvalor.sdk.adskit.internal.utils;

import java.util.Map;

public final class LocalExtras {

    /**
     * Each key is a distinct string, so the six values never overwrite each other in one map.
     */
    private static final String LOCAL_EXTRA_KEY_HAS_MAIN_IMAGE = "AdsKit.HasMainImage";
    private static final String LOCAL_EXTRA_KEY_MEDIATION_ID = "AdsKit.MediationId";
    private static final String LOCAL_EXTRA_KEY_MEDIATION_PLACEMENT = "AdsKit.MediationPlacement";
    private static final String LOCAL_EXTRA_KEY_META_PLACEMENT = "AdsKit.MetaPlacement";
    private static final String LOCAL_EXTRA_KEY_AD_TYPE = "AdsKit.AdType";
    private static final String LOCAL_EXTRA_KEY_PERSONALIZED_AD_USER_CONSENT = "AdsKit.PersonalizedAdUserConsent";

    /**
     * Private, so this holder of static helpers is never instantiated.
     */
    private LocalExtras() {
    }

    /**
     * A missing key and a value of another type both fail the instanceof test, so both throw. A
     * null stored by addLocalExtras also fails that test and throws.
     */
    public static String extractMetaPlacement(Map<String, Object> localExtras) {
        Object param = localExtras.get(LOCAL_EXTRA_KEY_META_PLACEMENT);
        if (param instanceof String) {
            return (String) param;
        } else {
            throw new IllegalStateException("No meta placement found.");
        }
    }

    /**
     * Overwrites any earlier values under the same five keys. The consent boolean is autoboxed to
     * Boolean, the type its extract method checks for. A null string is stored as null and later
     * makes its extract method throw.
     */
    public static void addLocalExtras(Map<String, Object> localExtras,
                                      String adMediationId,
                                      String adMediationPlacement,
                                      String metaPlacement,
                                      MwmAdType adType,
                                      boolean personalizedAdUserConsent) {
        localExtras.put(LOCAL_EXTRA_KEY_MEDIATION_ID, adMediationId);
        localExtras.put(LOCAL_EXTRA_KEY_MEDIATION_PLACEMENT, adMediationPlacement);
        localExtras.put(LOCAL_EXTRA_KEY_META_PLACEMENT, metaPlacement);
        localExtras.put(LOCAL_EXTRA_KEY_AD_TYPE, adType);
        localExtras.put(LOCAL_EXTRA_KEY_PERSONALIZED_AD_USER_CONSENT, personalizedAdUserConsent);
    }

    public static void addNativeAdMainImageStatus(Map<String, Object> localExtras, boolean hasMainImage) {
        localExtras.put(LOCAL_EXTRA_KEY_HAS_MAIN_IMAGE, hasMainImage);
    }

    public static String extractAdMediationId(Map<String, Object> localExtras) {
        Object param = localExtras.get(LOCAL_EXTRA_KEY_MEDIATION_ID);
        if (param instanceof String) {
            return (String) param;
        } else {
            throw new IllegalStateException("No ad mediation id found.");
        }
    }

    public static String extractAdMediationPlacement(Map<String, Object> localExtras) {
        Object param = localExtras.get(LOCAL_EXTRA_KEY_MEDIATION_PLACEMENT);
        if (param instanceof String) {
            return (String) param;
        } else {
            throw new IllegalStateException("No ad  mediation placement found.");
        }
    }

    public static MwmAdType extractAdType(Map<String, Object> localExtras) {
        Object param = localExtras.get(LOCAL_EXTRA_KEY_AD_TYPE);
        if (param instanceof MwmAdType) {
            return (MwmAdType) param;
        } else {
            throw new IllegalStateException("No ad type found.");
        }
    }

    /**
     * The instanceof test rules out null, so unboxing the Boolean to boolean cannot fail here.
     */
    public static boolean extractNativeAdMainImageStatus(Map<String, Object> localExtras) {
        Object param = localExtras.get(LOCAL_EXTRA_KEY_HAS_MAIN_IMAGE);
        if (param instanceof Boolean) {
            return (Boolean) param;
        } else {
            throw new IllegalStateException("No main image status found.");
        }
    }

    public static boolean extractPersonalizedAdUserConsent(Map<String, Object> localExtras) {
        Object param = localExtras.get(LOCAL_EXTRA_KEY_PERSONALIZED_AD_USER_CONSENT);
        if (param instanceof Boolean) {
            return (Boolean) param;
        } else {
            throw new IllegalStateException("No personalized ad user consent found.");
        }
    }

}

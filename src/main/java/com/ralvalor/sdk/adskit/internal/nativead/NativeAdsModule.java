/*
 * Holds the process-wide native ads manager: init creates it once from a mediation configuration,
 * and provideNativeAdsManager hands it out afterwards.
 */
package com.ralvalor.sdk.adskit.internal.nativead;

import android.content.Context;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import prirodor.MediationConfiguration;

public class NativeAdsModule {
    private static NativeAdsManager nativeAdsManager;

    public static void init(Context context, MediationConfiguration configuration) {
        Precondition.checkNotNull(context);
        // Later calls keep the first manager even when given a different configuration; the
        // context is checked for null but not kept.
        if (nativeAdsManager != null) {
            return; // init() must do nothing if the module has already been initialized.
        }
        nativeAdsManager = new NativeAdsManagerImpl(configuration);
    }

    public static NativeAdsManager provideNativeAdsManager() {
        if (nativeAdsManager != null) {
            return nativeAdsManager;
        }
        throw new IllegalStateException("You must call init(Context) before to call this method.");
    }
}

/*
 * Static holder for one process-wide ConsentManager. init builds a SharedPreferencesConsentManager
 * once, and provideConsentManager returns it, throwing until init has run. ConsentActivity depends
 * on this order.
 */
package com.ralvalor.sdk.adskit.internal.consent;

import static com.ralvalor.sdk.adskit.internal.precondition.Precondition.checkNotNull;

import android.content.Context;

import com.ralvalor.sdk.adskit.AdsKitWrapper;

public final class ConsentModule {

    private static ConsentManager consentManager;

    public static void init(Context context, AdsKitWrapper.ConsentWrapper consentWrapper) {
        checkNotNull(context);
        checkNotNull(consentWrapper);
        // Nothing to do if manager is already loaded.
        if (consentManager != null) {
            // A later init with another context or wrapper is ignored, and the first pair stays in
            // use.
            return;
        }

        consentManager = new SharedPreferencesConsentManager(context, consentWrapper);
    }

    public static ConsentManager provideConsentManager() {
        if (consentManager == null) {
            throw new IllegalStateException("Must call init(Context) before calling this method");
        }
        return consentManager;
    }

}

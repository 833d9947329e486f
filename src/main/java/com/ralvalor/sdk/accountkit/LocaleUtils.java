/*
 * Returns the app's language code in upper case, for example "FR" for a French locale. It reads
 * the first configured locale on Android N and later, and the JVM default locale on older
 * versions.
 */
package com.ralvalor.sdk.accountkit;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

class LocaleUtils {

    public static String getLanguageCode(Context context) {
        Locale configuredLocale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                getConfiguredLocale(context) :
                getDefaultLocale();

        return configuredLocale.getLanguage().toUpperCase();
    }

    private static Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    /**
     * Configuration.getLocales() exists only from API 24, which is why getLanguageCode checks the
     * SDK version first.
     */
    private static Locale getConfiguredLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}

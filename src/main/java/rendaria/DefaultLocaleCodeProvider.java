/*
 * Builds a "language-country" code from the locale in the device's current resource configuration.
 * The code is cached on the first request, so later configuration changes do not alter it. On API
 * 24 and above it uses the first entry of the configuration's locale list, and falls back to the
 * single legacy locale when that list is empty.
 */
package rendaria;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public final class DefaultLocaleCodeProvider implements LocaleCodeProvider {
	private final Context context;
	/**
	 * Stays null until the first getLocaleCode call, then holds the built code from then on.
	 */
	private String cachedLocaleCode;

	public DefaultLocaleCodeProvider(Context context) {
		Preconditions.checkNotNull(context);
		this.context = context;
	}

	private Locale getLocaleFromList(Configuration configuration) {
		LocaleList locales = configuration.getLocales();
		if (locales.isEmpty()) {
			return getLegacyLocale(configuration);
		} else {
			return locales.get(0);
		}
	}

	private String buildLocaleCode() {
		Locale currentLocale = getCurrentLocale();
		String language = currentLocale.getLanguage();
		String country = currentLocale.getCountry();
		StringBuilder builder = new StringBuilder();
		// For example, language en and country US give "en-US". A locale with no country gives
		// "en-", with the trailing dash.
		builder.append(language).append("-").append(country);
		return builder.toString();
	}

	private Locale getLegacyLocale(Configuration configuration) {
		return configuration.locale;
	}

	private Locale getCurrentLocale() {
		Configuration configuration = context.getResources().getConfiguration();
		if (Build.VERSION.SDK_INT >= 24) {
			return getLocaleFromList(configuration);
		} else {
			return getLegacyLocale(configuration);
		}
	}

	@Override
	public String getLocaleCode() {
		if (cachedLocaleCode == null) {
			cachedLocaleCode = buildLocaleCode();
		}

		return cachedLocaleCode;
	}
}

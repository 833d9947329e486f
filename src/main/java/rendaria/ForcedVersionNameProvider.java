/*
 * Returns the version name to report, preferring a forced name from the debug parameters over the
 * default passed in at construction.
 */
package rendaria;

import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams;

public final class ForcedVersionNameProvider implements ApplicationIdProvider2 {
	private final String defaultVersionName;
	private final DebugController config;

	public ForcedVersionNameProvider(String defaultVersionName, DebugController config) {
		Preconditions.checkNotNull(defaultVersionName);
		Preconditions.checkNotNull(config);

		this.defaultVersionName = defaultVersionName;
		this.config = config;
	}

	@Override
	public String getVersionName() {
		DebugParams debugParameters = config.getDebugParams();
		// The debug parameters are read on every call, so a forced name set later takes effect
		// immediately. Only null falls back to the default.
		String forcedApplicationVersionName = debugParameters.getForcedApplicationVersionName();
		if (forcedApplicationVersionName != null) {
			return forcedApplicationVersionName;
		}

		return defaultVersionName;
	}
}

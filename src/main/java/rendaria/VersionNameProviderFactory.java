package rendaria;

public final class VersionNameProviderFactory {
	/**
	 * Builds the provider from the app config's version name and the shared debug controller.
	 */
	public ApplicationIdProvider createVersionNameProvider() {
		return new ForcedVersionNameProvider(
			ServiceLocator.Companion.getConfig().getAppVersionName(),
			ServiceLocator.Companion.getDebugController()
		);
	}
}

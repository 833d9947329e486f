/*
 * Builds a ForcedVersionNameProvider from the graph's configured app version name and its debug
 * controller, fetching both on each call.
 */
package rendaria;

public final class VersionNameProviderFactory {
	public ApplicationIdProvider2 createVersionNameProvider() {
		return new ForcedVersionNameProvider(
			DynamicScreenGraphInternal.Companion.getConfig().getAppVersionName(),
			DynamicScreenGraphInternal.Companion.getDebugController()
		);
	}
}

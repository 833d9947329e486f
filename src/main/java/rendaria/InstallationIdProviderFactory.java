/*
 * Builds an installation id provider from the id in the shared graph's configuration.
 */
package rendaria;

public final class InstallationIdProviderFactory {
    public final InstallationIdProvider createInstallationIdProvider() {
        return new InstallationIdProviderImpl(DynamicScreenGraphInternal.Companion.getConfig().getInstallationId());
    }
}

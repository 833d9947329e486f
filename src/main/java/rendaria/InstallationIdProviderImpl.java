/*
 * Holds an installation id fixed at construction and returns it unchanged. A null id fails the
 * precondition check.
 */
package rendaria;

public final class InstallationIdProviderImpl implements InstallationIdProvider {
    private final String installationId;

    public InstallationIdProviderImpl(String installationId) {
        Preconditions.checkNotNull(installationId);
        this.installationId = installationId;
    }

    @Override
    public String getInstallationId() {
        return installationId;
    }
}

/*
 * Declares a single getter for the installation identifier as a string.
 */
package rendaria;

public interface InstallationIdProvider {
    String getInstallationId();
}

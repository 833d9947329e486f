/*
 * Reads the app id and the debug controller from the shared graph on every call, so each create
 * returns a new provider.
 */
package rendaria;

public final class KeyProviderFactory {
    /**
     * Builds the application id provider from the app config and the shared debug controller.
     */
    public KeyProvider create() {
        return new ApplicationIdProvider(
                DynamicScreenGraphInternal.Companion.getConfig().getAppId(),
                DynamicScreenGraphInternal.Companion.getDebugController()
        );
    }
}

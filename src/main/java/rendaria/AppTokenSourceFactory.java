/*
 * Builds a token source from the configured app token and the graph's debug controller.
 */
package rendaria;

public final class AppTokenSourceFactory {
    public final AppTokenSource createAppTokenProvider() {
        return new ConfiguredAppTokenSource(DynamicScreenGraphInternal.Companion.getConfig().getAppToken(), DynamicScreenGraphInternal.Companion.getDebugController());
    }
}

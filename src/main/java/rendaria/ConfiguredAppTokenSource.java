/*
 * Returns a debug-forced application token when one is set, and otherwise the token it was
 * constructed with.
 */
package rendaria;

public final class ConfiguredAppTokenSource implements AppTokenSource {
    private final String fallbackToken;
    private final DebugController tokenSource;

    public ConfiguredAppTokenSource(String fallbackToken, DebugController tokenSource) {
        Preconditions.checkNotNull(fallbackToken);
        Preconditions.checkNotNull(tokenSource);
        this.fallbackToken = fallbackToken;
        this.tokenSource = tokenSource;
    }

    @Override
    public String getAppToken() {
        // A null forced token means there is no override, so the constructor's fallback is
        // returned.
        String token = tokenSource.getDebugParams().getForcedApplicationToken();
        return token != null ? token : fallbackToken;
    }
}

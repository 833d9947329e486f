/*
 * Supplies the application id as a key and lets debug parameters override it. getKey reads the
 * forced id from the debug controller on every call and returns it when it is non-null; otherwise
 * it returns the id given at construction. Both constructor arguments are checked to be non-null.
 */
package rendaria;

import static rendaria.Preconditions.checkNotNull;

public final class ApplicationIdProvider implements KeyProvider {

    private final String applicationId;

    private final DebugController configHolder;

    public ApplicationIdProvider(
            String applicationId,
            DebugController configHolder
    ) {
        checkNotNull(applicationId);
        checkNotNull(configHolder);
        this.applicationId = applicationId;
        this.configHolder = configHolder;
    }

    @Override
    public String getKey() {
        String forcedApplicationId = configHolder.getDebugParams().getForcedApplicationId();
        if (null != forcedApplicationId) {
            return forcedApplicationId;
        }

        return this.applicationId;
    }
}

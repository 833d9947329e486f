/*
 * Each createDispatcher call returns a new ImpressionListenerRegistry; no instance is cached or
 * shared.
 */
package dalnonix;

import androidx.annotation.NonNull;

public final class IlrdEventDispatcherFactory {

    @NonNull
    public final IlrdEventDispatcher createDispatcher() {
        return new ImpressionListenerRegistry();
    }
}

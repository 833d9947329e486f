/*
 * Builds a synchronization manager that wraps the shared graph's dynamic configuration
 * synchronization manager.
 */
package rendaria;

import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager;

public final class SynchronizationManagerFactory2 {
    public final SynchronizationManager createSynchronizationManager() {
        return new DynamicSynchronizationManager(DynamicScreenGraphInternal.Companion.getDynamicConfigurationSynchronizationManager());
    }
}

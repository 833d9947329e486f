/*
 * Adapts a SyncController to the SynchronizationManager interface. At construction it registers
 * one status listener that forwards each status change to its own listener list. It maps the
 * controller's three sync statuses one to one, and turns startSynchronization into an application
 * sync trigger.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager

internal class DynamicSynchronizationManager(
    private val dynamicConfigurationSynchronizationManager: SyncController,
) : SynchronizationManager {

    private val listeners = arrayListOf<SynchronizationManager.Listener>()

    private fun createStatusObserver(): SyncController.StatusListener = object : SyncController.StatusListener {
        // The previous status is dropped and listeners get no argument, so a listener must call
        // getStatus to read the new state.
        override fun onStatusChanged(previousStatus: SyncController.SyncStatus) {
            for (listener in listeners) {
                listener.onStatusChanged()
            }
        }
    }

    init {
        dynamicConfigurationSynchronizationManager.addStatusListener(createStatusObserver())
    }

    override fun getStatus(): SynchronizationManager.Status = when (dynamicConfigurationSynchronizationManager.status) {
        SyncController.SyncStatus.IDLE -> SynchronizationManager.Status.IDLE
        SyncController.SyncStatus.SYNCHRONIZING -> SynchronizationManager.Status.SYNCHRONIZING
        SyncController.SyncStatus.SYNCHRONIZED -> SynchronizationManager.Status.SYNCHRONIZED
    }

    override fun addListener(listener: SynchronizationManager.Listener) {
        // A listener that is already registered is skipped, so it is notified once per change
        // rather than once per addListener call.
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    override fun removeListener(listener: SynchronizationManager.Listener) {
        listeners.remove(listener)
    }

    override fun startSynchronization() {
        dynamicConfigurationSynchronizationManager.setSyncTrigger(SyncController.SyncTrigger.APPLICATION_SYNCHRONIZATION_CALL)
    }

}

/*
 * Declares a synchronisation source. It exposes the dynamic configuration, the current status
 * (idle, synchronizing or synchronized), the trigger that caused a sync, and add and remove
 * methods for status listeners.
 */
package rendaria;

public interface SyncController {
	enum SyncStatus {
		IDLE,
		SYNCHRONIZING,
		SYNCHRONIZED
	}

	DynamicConfiguration getDynamicConfiguration();
	void setSyncTrigger(SyncTrigger syncTrigger);
	void addStatusListener(StatusListener statusListener);
	void removeStatusListener(StatusListener statusListener);
	SyncStatus getStatus();

	enum SyncTrigger {
		APPLICATION_SYNCHRONIZATION_CALL,
		RETRY_BUTTON_CLICKED,
		ON_BOARDING_MARKED_COMPLETED
	}

	/**
	 * Listener interface for sync-status changes.
	 */
	interface StatusListener {
		/**
		 * @param status Current sync status.
		 */
		void onStatusChanged(SyncStatus status);
	}
}

package com.ralvalor.sdk.eventkit;

/**
 * Logs the advertising id as an event when it is known.
 */
class AdvertisingIdTask implements Runnable {

    public final EventLogger logger;
    public final String advertisingId;

    public AdvertisingIdTask(EventLogger logger, String advertisingId) {
        this.logger = logger;
        this.advertisingId = advertisingId;
    }

    @Override
    public void run() {
        if (advertisingId != null) {
            logger.logEvent("advertising_id", advertisingId);
        }
    }
}

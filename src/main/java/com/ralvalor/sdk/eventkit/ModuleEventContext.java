/*
 * Supplies the event sender with the installation id, the wall-clock and boot-relative times, the
 * online state from the network status, and a small config map built from the module's config.
 */
package com.ralvalor.sdk.eventkit;

import android.os.SystemClock;

import com.ralvalor.sdk.basekit.device_type.MobileService;
import com.ralvalor.sdk.basekit.store_distribution.StoreDistribution;

import java.util.HashMap;
import java.util.Map;

class ModuleEventContext implements EventSenderImpl.EventContext {
    public final EventModule module;
    public final NetworkStatus networkStatus;

    public ModuleEventContext(EventModule module, NetworkStatus networkStatus) {
        this.module = module;
        this.networkStatus = networkStatus;
    }

    @Override
    public String getInstallationId() {
        return module.config.getInstallationId();
    }

    @Override
    public long getLocalTimestampMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public boolean isOnline() {
        return networkStatus.isOnline();
    }

    @Override
    public long getElapsedRealtimeMillis() {
        // Counts from boot, including sleep, and ignores wall-clock changes, so the sender
        // measures batch age with it.
        return SystemClock.elapsedRealtime();
    }

    @Override
    public Map<String, String> getConfigs() {
        HashMap<String, String> mapConfig = new HashMap<>();
        String tempMap;
        StoreDistribution storeDistribution = module.config.storeDistribution;
        // Any other store value throws IllegalStateException, and a null one fails in the switch
        // itself.
        switch (storeDistribution) {
            case GOOGLE:
                tempMap = "google";
                break;
            case HUAWEI:
                tempMap = "";
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + module.config.storeDistribution);
        }
        mapConfig.put("store_distribution", tempMap);

        MobileService service = module.config.getMobileService();
        // For example, a GOOGLE store with a non-HMS service gives "google" for both
        // store_distribution and mobile_services, while an HMS service gives an empty
        // mobile_services.
        mapConfig.put("mobile_services", service != MobileService.HMS ? "google" : "");
        return mapConfig;
    }
}

/*
 * Supplies the advertising id as the device identifier, or null when it cannot be read.
 */
package com.ralvalor.sdk.eventkit.gms;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ralvalor.sdk.basekit.log.Log;
import com.ralvalor.sdk.eventkit.DeviceIdentifierProvider;

/**
 * The device identifier of Google Play services devices: the advertising id. EventModule loads this
 * class by name.
 */
public class GmsDeviceIdentifierProvider implements DeviceIdentifierProvider {

    /**
     * The no-argument constructor is what creating the class by name needs.
     */
    public GmsDeviceIdentifierProvider() {
    }

    @Override
    public String getId(Context context) {
        try {
            // getAdvertisingIdInfo blocks while it queries Play services, so this call must not
            // run on the main thread.
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            // No Play services, or they did not answer: there is no id.
            Log.e("GmsDeviceIdentifierProvider", "Advertising id not available", e);
            // Callers get null instead of an exception and must handle a missing id.
            return null;
        }
    }
}

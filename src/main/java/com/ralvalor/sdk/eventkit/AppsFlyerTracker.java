/*
 * Creates, configures and starts the shared AppsFlyer instance on the first call to
 * getAppsFlyerId, and returns the AppsFlyer unique id for the application. Setup copies the
 * current advertising opt-out flag and the given user id, then registers a listener so later
 * opt-out changes reach the same instance.
 */
package com.ralvalor.sdk.eventkit;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.ralvalor.sdk.basekit.Precondition;

import java.lang.ref.WeakReference;

/**
 * This class is in charge of configuring AppsFlyer SDK and retrieve their unique id.
 */
class AppsFlyerTracker {

    public static AppsFlyerLib appsFlyerLib;
    public static final AppsFlyerAdvertisingListener listener = new AppsFlyerAdvertisingListener();

    public static String getAppsFlyerId(Application application, String userId) {
        Precondition.checkNotNull(application);
        // Later calls return the existing id and skip setup, so userId takes effect only on the
        // first call.
        if (appsFlyerLib != null) {
            return appsFlyerLib.getAppsFlyerUID(application);
        }

        final String key = StringDecoder.decodeString();

        ConversionDataListener conversionDataListener = new ConversionDataListener();

        appsFlyerLib = AppsFlyerLib.getInstance();
        appsFlyerLib.init(key, conversionDataListener, application);
        appsFlyerLib.setDisableAdvertisingIdentifiers(AdvertisingIdentifiers.isAdvertisingIdentifiersDisabled());
        appsFlyerLib.setCustomerUserId(userId);
        appsFlyerLib.start(application);

        // The listener is a static final field, so this weak reference is not cleared while the
        // class stays loaded.
        WeakReference<AdvertisingIdentifiers.AdvertisingIdentifiersListener> listenerWeakReference = new WeakReference<>(listener);
        if (!AdvertisingIdentifiers.listeners.contains(listenerWeakReference)) {
            AdvertisingIdentifiers.listeners.add(listenerWeakReference);
        }
        return appsFlyerLib.getAppsFlyerUID(application);
    }

    public AppsFlyerTracker() {}

}

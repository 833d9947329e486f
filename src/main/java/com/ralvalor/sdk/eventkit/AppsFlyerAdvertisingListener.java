/*
 * Forwards each change of the advertising-identifier opt-out flag to the AppsFlyer instance held
 * by AppsFlyerTracker.
 */
package com.ralvalor.sdk.eventkit;

class AppsFlyerAdvertisingListener implements AdvertisingIdentifiers.AdvertisingIdentifiersListener {
    @Override
    public void onDisabledChanged(boolean disabled) {
        AppsFlyerTracker.appsFlyerLib.setDisableAdvertisingIdentifiers(disabled);
    }

    public AppsFlyerAdvertisingListener() {}
}

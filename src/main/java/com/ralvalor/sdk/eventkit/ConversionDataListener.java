/*
 * Receives AppsFlyer's install conversion and app-open attribution callbacks and writes each
 * payload or error to the debug log. Nothing is stored or forwarded, so these callbacks have no
 * effect beyond the log.
 */
package com.ralvalor.sdk.eventkit;

import com.appsflyer.AppsFlyerConversionListener;
import com.ralvalor.sdk.basekit.log.Log;

import java.util.Map;

/**
 * Receives the attribution results of AppsFlyer; the kit only logs them.
 */
class ConversionDataListener implements AppsFlyerConversionListener {

    /**
     * A public no-argument constructor, so the listener can be created with no state at all.
     */
    public ConversionDataListener() {
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        Log.d("ConversionDataListener", "Conversion data: " + conversionData);
    }

    @Override
    public void onConversionDataFail(String error) {
        Log.d("ConversionDataListener", "Conversion data failed: " + error);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {
        Log.d("ConversionDataListener", "App open attribution: " + attributionData);
    }

    @Override
    public void onAttributionFailure(String error) {
        Log.d("ConversionDataListener", "Attribution failed: " + error);
    }
}

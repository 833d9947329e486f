/*
 * Lets JavaScript read the Mwm installation id, under the module name MWMModule_BerthX.
 */
package com.bravalix.instagramfeedpreview;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.ralvalor.sdk.publishing.Mwm;

public class MwmModule_BerthX extends ReactContextBaseJavaModule {

    MwmModule_BerthX(ReactApplicationContext context) {
        super(context);

    }


    @Override
    public String getName() {
        return "MWMModule_BerthX";
    }

    /**
     * Blocking synchronous, so JavaScript gets the string as a direct return value, with no
     * callback, while its thread waits.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getUserId(){
        String userId = Mwm.getInstallationId();
        Log.d("TAG","MwmModule_BerthX.getUserId " + userId);
        return userId;
    }

}

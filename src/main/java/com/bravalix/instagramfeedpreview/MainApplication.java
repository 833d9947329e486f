/*
 * Starts the Mwm SDK with three placements when the application is created, and supplies React
 * Native with one package holding the app's two native modules.
 */
package com.bravalix.instagramfeedpreview;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.ralvalor.sdk.publishing.Configuration;
import com.ralvalor.sdk.publishing.Mwm;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Initializes the MWM SDK with the app's placements before any activity or native module runs, and
 * hands React Native the package of the app's native modules.
 */
public class MainApplication extends Application implements ReactApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Mwm.initialize(new Configuration.Builder().build(this,
                Arrays.asList(MwmConstants.STORE, MwmConstants.WELCOME, MwmConstants.ONBOARDING)));
    }

    @Override
    public List<ReactPackage> getPackages() {
        // The package is a lambda, so React Native receives new MwmModule and MwmModule_BerthX
        // instances for each react context it passes in.
        return Collections.singletonList(
                reactContext -> Arrays.asList(new MwmModule(reactContext), new MwmModule_BerthX(reactContext)));
    }
}

/*
 * Configures and starts the Mwm SDK in the application's onCreate, which runs before any activity,
 * so ExampleActivity's calls reach an SDK that is already initializing. The placement keys are
 * public constants, so the activity opens exactly the placements registered in build.
 */
package com.bravalix.sdkexample;

import android.app.Application;

import com.ralvalor.sdk.publishing.Configuration;
import com.ralvalor.sdk.publishing.DynamicScreenCapability;
import com.ralvalor.sdk.publishing.DynamicScreenRequirement;
import com.ralvalor.sdk.publishing.Mwm;

import java.util.Arrays;

/**
 * Initializes the SDK before any activity runs, with a configuration that uses each option of its builder. The
 * debug layouts make the SDK's debug screen the app's dynamic screens: its two placements below.
 */
public class ExampleApplication extends Application {

    public static final String STORE = "CITR#anywhere#store";
    public static final String ONBOARDING = "CITR#app_launch#onboarding";

    @Override
    public void onCreate() {
        super.onCreate();
        // ONBOARDING gets a portrait orientation requirement and STORE gets none.
        // ExampleCustomView is registered by class, so a page can create it. Both placement keys
        // are passed to build.
        Mwm.initialize(new Configuration.Builder()
                .addDynamicScreenCapability(new DynamicScreenCapability.AndroidApplicationCapability(2))
                .addDynamicScreenCapability(new DynamicScreenCapability.CustomViewCapability<>(ExampleCustomView.class))
                .addDynamicScreenRequirement(ONBOARDING, new DynamicScreenRequirement.OrientationRequirement(
                        DynamicScreenRequirement.OrientationRequirement.Orientation.PORTRAIT))
                .debugLayoutId(Arrays.asList(R.layout.debug_store, R.layout.debug_step_1, R.layout.debug_step_2,
                        R.layout.debug_background, R.layout.debug_foreground))
                .build(this, Arrays.asList(STORE, ONBOARDING)));
    }
}

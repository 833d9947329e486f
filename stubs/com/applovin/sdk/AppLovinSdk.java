// Stand-in for the AppLovin MAX SDK's entry point (com.applovin.sdk.AppLovinSdk): one instance per
// application; initialisation answers on the main thread with the consent-dialog state of the
// device's region.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.WeakHashMap;

public final class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static final Map<Context, AppLovinSdk> INSTANCES = new WeakHashMap<>();

    private final Context context;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinUserService userService;
    private String userIdentifier;
    private String mediationProvider;

    private AppLovinSdk(Context context) {
        this.context = context;
        this.userService = new AppLovinUserService(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        Context app = context.getApplicationContext();
        AppLovinSdk sdk = INSTANCES.get(app);
        if (sdk == null) {
            sdk = new AppLovinSdk(app);
            INSTANCES.put(app, sdk);
        }
        return sdk;
    }

    public void initializeSdk(final SdkInitializationListener listener) {
        final AppLovinSdkConfiguration configuration =
                new AppLovinSdkConfiguration(AppLovinSdkConfiguration.stateForRegion(context));
        // Answers after one main-thread post with no network call; the SDK first fetches its
        // configuration from its servers.
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(configuration));
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinUserService getUserService() {
        return userService;
    }
}

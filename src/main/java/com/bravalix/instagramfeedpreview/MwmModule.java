/*
 * Bridges the Mwm SDK to React Native JavaScript in two directions. JavaScript calls the
 * @ReactMethod members to open dynamic screens, show interstitials, read the premium flag and send
 * events. SDK callbacks reach a listener that is registered in initialize and removed in
 * invalidate, and it re-emits them as device events. The constants map hands JavaScript the store
 * placement name, which it can pass back to presentDynamicScreen.
 */
package com.bravalix.instagramfeedpreview;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ralvalor.sdk.publishing.InitializationStatus;
import com.ralvalor.sdk.publishing.Listener;
import com.ralvalor.sdk.publishing.Mwm;

import java.util.HashMap;
import java.util.Map;

public class MwmModule extends ReactContextBaseJavaModule {

    /**
     * Kept as a field because the listener callbacks run outside any bridge call and need a
     * context to emit events through.
     */
    private final ReactContext reactContext;

    /**
     * Field initializers run before the constructor body, so the listener exists before
     * initialize. The same object must be passed to both addListener and removeListener for the
     * removal to match.
     */
    private final Listener mwmListener = createMwmListener();

    MwmModule(ReactApplicationContext context) {
        super(context);

        reactContext = context;
    }

    @Override
    public void initialize() {
        super.initialize();
        // Registering here rather than in the constructor ties SDK callbacks to the module's live
        // period, which ends in invalidate.
        Mwm.addListener(mwmListener);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        Mwm.removeListener(mwmListener);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this exact string, so renaming it breaks every JS
        // caller.
        return "MWMModule";
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        // Only the store placement is exposed; the welcome and onboarding names in MwmConstants
        // are not reachable from JavaScript through this map.
        constants.put("DYNAMIC_SCREEN_STORE_PLACEMENT", MwmConstants.STORE);
        return constants;
    }

    @ReactMethod
    public void presentDynamicScreen(String screenName) {
        // With no foreground activity the request is dropped silently and JavaScript gets no
        // signal.
        if (getCurrentActivity() != null) {
            Mwm.startDynamicScreen(getCurrentActivity(), screenName);
        }
    }

    @ReactMethod
    public void presentInterstitial() {
        Log.d("TAG","presentInterstitial status" + Mwm.getInitializationStatus());
        // Both checks must pass, otherwise nothing happens and no callback tells JavaScript that
        // the ad was skipped.
        if (Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED) {
            if (getCurrentActivity() != null) {
                Log.d("TAG","call Mwm.showAdInterstitial");
                Mwm.showAdInterstitial(getCurrentActivity());
            }
        }
    }

    @ReactMethod
    public void isAnyPremiumFeatureUnlocked(Callback callback) {
        Log.d("TAG","test premium is: " + Mwm.isPremium() );
        callback.invoke(Mwm.isPremium());
    }

    @ReactMethod
    public void restorePurchases(Callback callback) {
        // The first argument is always false and the second is the current premium flag; this
        // method only reads that flag.
        callback.invoke(false, Mwm.isPremium());
    }

    @ReactMethod
    public void sendActivityReport(String category, String button) {
        Mwm.sendEvent(category, button);
    }

    private Listener createMwmListener() {
        return new Listener() {
            @Override
            public void onGdprConsentReadyTobeAsked() {
                super.onGdprConsentReadyTobeAsked();
            }

            @Override
            public void onInitializationStatusChanged() {
                super.onInitializationStatusChanged();
                WritableMap payload = Arguments.createMap();
                // The payload key repeats the event name, and its value is the enum constant's
                // toString, for example the text of INITIALIZED.
                payload.putString("onInitializationStatusChanged", Mwm.getInitializationStatus().toString());
                sendEvent(reactContext, "onInitializationStatusChanged", payload);
            }

            @Override
            public void onInterstitialDismissed() {
                super.onInterstitialDismissed();
                WritableMap payload = Arguments.createMap();
                payload.putBoolean("onInterstitialDismissed", true);
                // The event name differs from its payload key, so JS subscribers must listen for
                // onInterstitialDismissedStatusChanged.
                sendEvent(reactContext, "onInterstitialDismissedStatusChanged", payload);
                if (getCurrentActivity() != null) {
                    // Loading the next interstitial right after dismissal lets a later
                    // presentInterstitial call show an ad; this is skipped when no activity is
                    // present.
                    Mwm.loadAdInterstitial(getCurrentActivity());
                }
            }
    
            @Override
            public void onPremiumChanged() {
                super.onPremiumChanged();
        
                WritableMap payload = Arguments.createMap();
                // The flag is read when the callback fires, not taken from the SDK's notification.
                payload.putBoolean("isAnyPremiumFeatureUnlocked", Mwm.isPremium());
        
                sendEvent(reactContext, "onAnyPremiumFeatureStatusChanged", payload);
            }
        };
    }

    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           WritableMap params) {
        // Events go out through RCTDeviceEventEmitter, and JavaScript subscribers receive them by
        // event name.
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }



    @ReactMethod
    public void addListener(String eventName) {
        // Required by the JS event emitter; nothing to do here
    }

    @ReactMethod
    public void removeListeners(Integer count) {
        // Required by the JS event emitter; nothing to do here
    }
}

/* Stand-in for React Native: the context modules run in; it knows the current activity and the JS modules. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    /** Every event a module emitted to JavaScript, in order. */
    public static final List<Map.Entry<String, Object>> EMITTED = new CopyOnWriteArrayList<>();

    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        // Only the device-event emitter is served here, whereas React Native gives a proxy for any
        // JavaScript module interface.
        if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("No JavaScript side for " + jsInterface.getName());
        }
        return (T) (DeviceEventManagerModule.RCTDeviceEventEmitter) (eventName, data) -> {
            Log.i("ReactNativeJS", "event " + eventName + " " + data);
            EMITTED.add(Map.entry(eventName, data == null ? "null" : data));
        };
    }
}

/* Stand-in for React Native: the emitter that takes module events to JavaScript (logged and kept here). */
package com.facebook.react.modules.core;

public final class DeviceEventManagerModule {

    private DeviceEventManagerModule() {
    }

    /**
     * React Native's emitter extends JavaScriptModule.
     */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}

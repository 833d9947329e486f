/* Stand-in for React Native: makes the maps modules send to JavaScript. */
package com.facebook.react.bridge;

public final class Arguments {

    private Arguments() {
    }

    public static WritableMap createMap() {
        return new WritableMap();
    }
}

/* Stand-in for React Native: the map a module sends to JavaScript. */
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

/**
 * In React Native, WritableMap is an interface, not a LinkedHashMap.
 */
public class WritableMap extends LinkedHashMap<String, Object> {

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }
}

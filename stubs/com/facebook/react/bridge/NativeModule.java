/* Stand-in for React Native: a module JavaScript can call by its name. */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void initialize();

    void invalidate();
}

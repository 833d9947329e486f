/* Stand-in for React Native (its runtime is native code this JVM can't load): the application hands the host its packages. */
package com.facebook.react;

import java.util.List;

public interface ReactApplication {
    /**
     * React Native's ReactApplication instead returns a ReactNativeHost, and that host supplies
     * the packages.
     */
    List<ReactPackage> getPackages();
}

/* Stand-in for React Native: a JavaScript callback handed to a module method. */
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}

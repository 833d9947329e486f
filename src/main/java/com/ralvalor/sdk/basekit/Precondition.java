package com.ralvalor.sdk.basekit;

import java.util.Objects;

/**
 * Argument checks that fail fast with a NullPointerException.
 */
public final class Precondition {

    // private constructor
    private Precondition() {
    }

    /**
     * Test object != null. If null, an NullPointerException exception is raised.
     *
     * @param possibleNull object to test.
     */
    public static void checkNotNull(Object possibleNull) {
        // The message is the same for every argument, so the stack trace is the only way to tell
        // which check failed.
        Objects.requireNonNull(possibleNull, "Object can not be null");
    }

}

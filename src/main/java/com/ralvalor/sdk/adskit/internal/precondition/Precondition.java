/*
 * Static null check shared across the SDK, throwing NullPointerException with one fixed message
 * for any null argument.
 */
package com.ralvalor.sdk.adskit.internal.precondition;

import java.util.Objects;

public final class Precondition {

    private Precondition() {
        // NO-OP: prevent instantiation
    }

    public static void checkNotNull(Object object) {
        Objects.requireNonNull(object, "Object can not be null");
    }

}

/*
 * Guard that throws IllegalStateException, not NullPointerException, when a required argument is
 * null.
 */
package com.ralvalor.sdk.accountkit;

class NullChecks {

    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new IllegalStateException("Parameter should not be null");
        }
    }
}

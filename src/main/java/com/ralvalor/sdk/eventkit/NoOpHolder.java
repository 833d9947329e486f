/*
 * Final class with no members beyond a public empty constructor.
 */
package com.ralvalor.sdk.eventkit;

final class NoOpHolder {

    public NoOpHolder() {
    }
}

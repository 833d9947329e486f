/*
 * Final class with no members; its private constructor blocks outside instantiation.
 */
package com.ralvalor.sdk.eventkit;

final class PrivateHolder {

    private PrivateHolder() {
    }
}

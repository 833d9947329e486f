/*
 * Build constants for the event kit: debug flag, package name, build flavor and SDK version
 * string.
 */
package com.ralvalor.sdk.eventkit;

public final class EventKitBuildInfo {

    public static final boolean IS_DEBUG = false;
    public static final String PACKAGE_NAME = "com.ralvalor.sdk.eventkit";
    public static final String FLAVOR = "releaseExternal";
    public static final String SDK_VERSION = "3.00.07";
}

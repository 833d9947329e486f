package com.ralvalor.sdk.basekit;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ralvalor.sdk.basekit";
  public static final String BUILD_TYPE = "releaseExternal";
  /**
   * Base kit version
   */
  public static final String BASE_KIT_VERSION = "2.00.05";
}

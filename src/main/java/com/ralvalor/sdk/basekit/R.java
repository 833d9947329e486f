package com.ralvalor.sdk.basekit;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}
}

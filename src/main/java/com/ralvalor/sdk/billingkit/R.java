package com.ralvalor.sdk.billingkit;

public final class R {
  private R() {}
}

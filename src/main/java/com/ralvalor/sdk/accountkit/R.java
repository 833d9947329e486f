package com.ralvalor.sdk.accountkit;

public final class R {
  private R() {
  }
}

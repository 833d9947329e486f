package com.ralvalor.sdk.appkits.authentication;

public final class R {
    private R() {}
}

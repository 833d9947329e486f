package com.ralvalor.sdk.appkits.helper.account;

public final class R {
    private R() {}
}

package com.ralvalor.sdk.billingkit.gms;

public final class R {
    private R() {}
}

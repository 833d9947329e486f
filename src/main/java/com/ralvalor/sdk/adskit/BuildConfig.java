package com.ralvalor.sdk.adskit;

public final class BuildConfig {
}

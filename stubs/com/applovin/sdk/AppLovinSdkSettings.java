// Stand-in for the AppLovin MAX SDK's settings (com.applovin.sdk.AppLovinSdkSettings): the mute flag.
package com.applovin.sdk;

public final class AppLovinSdkSettings {

    private boolean muted;

    AppLovinSdkSettings() {
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}

// Stand-in for the AppLovin MAX SDK's configuration (com.applovin.sdk.AppLovinSdkConfiguration):
// GDPR consent applies where the device's region is in the EEA, the UK or Switzerland.
package com.applovin.sdk;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class AppLovinSdkConfiguration {

    public enum ConsentDialogState {
        UNKNOWN,
        APPLIES,
        DOES_NOT_APPLY
    }

    private static final Set<String> GDPR_REGIONS = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
            "GB", "CH"));

    private final ConsentDialogState consentDialogState;

    AppLovinSdkConfiguration(ConsentDialogState consentDialogState) {
        this.consentDialogState = consentDialogState;
    }

    static ConsentDialogState stateForRegion(Context context) {
        // The stub decides this from the device's first locale country, whereas the SDK learns
        // whether consent applies from its server when it initialises.
        String region = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        if (region.isEmpty()) {
            return ConsentDialogState.UNKNOWN;
        }
        return GDPR_REGIONS.contains(region) ? ConsentDialogState.APPLIES : ConsentDialogState.DOES_NOT_APPLY;
    }

    public ConsentDialogState getConsentDialogState() {
        return consentDialogState;
    }
}

/*
 * ConsentManager that keeps nothing and notifies nobody: saves, listener registration and
 * broadcasts are all ignored.
 */
package com.ralvalor.sdk.adskit.internal.consent;

import com.ralvalor.sdk.adskit.consent.UserConsentEvent;
import com.ralvalor.sdk.adskit.consent.UserConsentListener;

public class ConsentManagerNoOp implements ConsentManager {

    /**
     * The choice is dropped, so the consent wrapper is never told of it.
     */
    @Override
    public void saveStatus(boolean onUserReact) {
        // No implementation.
    }

    @Override
    public boolean getStatus() {
        // Always reports no consent, because nothing is ever saved.
        return false;
    }

    @Override
    public void notifyUserConsentListeners(UserConsentEvent event) {
        // No implementation.
    }

    @Override
    public void addUserConsentListener(UserConsentListener listener) {
        // No implementation.
    }

    @Override
    public void removeUserConsentListener(UserConsentListener listener) {
        // No implementation.
    }
}

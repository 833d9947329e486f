/*
 * Turns consent-screen button clicks into consent manager calls. Each click first broadcasts the
 * matching UserConsentEvent, then saves the choice, which also updates the ads SDK consent.
 */
package com.ralvalor.sdk.adskit.internal.consent;

import static com.ralvalor.sdk.adskit.internal.precondition.Precondition.checkNotNull;

import com.ralvalor.sdk.adskit.consent.UserConsentEvent;

import prirodor.ConsentScreenPresenter;

class ConsentPresenter implements ConsentScreenPresenter {
    private final ConsentManager consentManager;

    ConsentPresenter(ConsentManager consentManager) {
        checkNotNull(consentManager);
        this.consentManager = consentManager;
    }

    @Override
    public void onAcceptClicked() {
        UserConsentEvent event = new UserConsentEvent(UserConsentEvent.TYPE_CONSENT_SCREEN_BTN_ACCEPT_CLICKED);
        // Listeners run before saveStatus. With SharedPreferencesConsentManager, getStatus called
        // inside a listener still returns the previous choice.
        consentManager.notifyUserConsentListeners(event);
        consentManager.saveStatus(true);
    }

    @Override
    public void onDeclineClicked() {
        UserConsentEvent event = new UserConsentEvent(UserConsentEvent.TYPE_CONSENT_SCREEN_BTN_DECLINE_CLICKED);
        consentManager.notifyUserConsentListeners(event);
        // A decline is saved as false, the same value an unset preference reads as.
        consentManager.saveStatus(false);
    }
}

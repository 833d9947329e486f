/*
 * Receives each UserConsentEvent that a consent manager broadcasts to registered listeners.
 */
package com.ralvalor.sdk.adskit.consent;

public interface UserConsentListener {

    void onUserConsentEventReceived(UserConsentEvent event);
}

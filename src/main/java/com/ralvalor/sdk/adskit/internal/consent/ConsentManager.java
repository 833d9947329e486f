package com.ralvalor.sdk.adskit.internal.consent;

import com.ralvalor.sdk.adskit.consent.UserConsentEvent;
import com.ralvalor.sdk.adskit.consent.UserConsentListener;

/**
 * Stores the user's consent choice and broadcasts consent screen events.
 */
public interface ConsentManager {

    /**
     * true means the user agreed.
     */
    void saveStatus(boolean onUserReact);

    boolean getStatus();

    /**
     * Notify every registered {@link UserConsentListener} of the given event.
     *
     */
    void notifyUserConsentListeners(UserConsentEvent event);

    /**
     * Add a {@link UserConsentListener} to notified of any action performed regarding users consent.
     *
     * @param listener instance of class that want to be notified
     */
    void addUserConsentListener(UserConsentListener listener);

    /**
     * Remove a {@link UserConsentListener} to not be notified of any action performed regarding users consent anymore.
     *
     * @param listener instance of class that **no longer** want to be notified
     */
    void removeUserConsentListener(UserConsentListener listener);


}

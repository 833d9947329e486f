package com.ralvalor.sdk.adskit.consent;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Wraps one consent screen step; eventType should be one of the EventType constants.
 */
public class UserConsentEvent {

    /**
     * Broadcast when the consent screen is shown to the user.
     */
    public static final int TYPE_CONSENT_SCREEN_DISPLAYED = 1;
    /**
     * Broadcast when user agreed the terms he gets the message displayed.
     */
    public static final int TYPE_CONSENT_SCREEN_BTN_ACCEPT_CLICKED = 2;
    /**
     * Broadcast when user declined the terms he gets the message displayed.
     */
    public static final int TYPE_CONSENT_SCREEN_BTN_DECLINE_CLICKED = 3;
    /**
     * Broadcast when the consent screen has not been displayed because the user already agreed the terms before.
     */
    public static final int TYPE_CONSENT_SCREEN_SKIPPED_ALREADY_ACCEPTED = 4;
    /**
     * Broadcast when the consent screen has not been displayed for another reason.
     */
    public static final int TYPE_CONSENT_SCREEN_SKIPPED = 5;
    private final int eventType;

    public UserConsentEvent(@EventType int eventType) {
        this.eventType = eventType;
    }

    @EventType
    public int getEventType() {
        return eventType;
    }

    @Override
    public String toString() {
        return "UserConsentEvent: {"
                + "type: " + getEventType()
                + " }";
    }

    /**
     * Source retention only, so the allowed values are checked by lint and not at runtime.
     */
    @IntDef({TYPE_CONSENT_SCREEN_DISPLAYED, TYPE_CONSENT_SCREEN_BTN_ACCEPT_CLICKED, TYPE_CONSENT_SCREEN_BTN_DECLINE_CLICKED, TYPE_CONSENT_SCREEN_SKIPPED, TYPE_CONSENT_SCREEN_SKIPPED_ALREADY_ACCEPTED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {
    }
}

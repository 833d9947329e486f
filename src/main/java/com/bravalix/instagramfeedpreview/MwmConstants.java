package com.bravalix.instagramfeedpreview;

/**
 * Holds the names of the MWM placements.
 */
public final class MwmConstants {

    private MwmConstants() {
    }

    // Dynamic screens placements:
    public static final String STORE = "FEDPW#anywhere#store";
    /**
     * Placement names share one prefix and use '#' between the prefix, trigger and screen parts.
     */
    public static final String WELCOME = "FEDPW#app_launch#welcome";
    public static final String ONBOARDING = "FEDPW#app_launch#onboarding";

}

/* Stand-in for Firebase Crashlytics (crash reporting is a server): keeps the user id it is given. */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The real FirebaseCrashlytics has no public getter for the user id.
     */
    public String getUserId() {
        return userId;
    }
}

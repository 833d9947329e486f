/*
 * Process-wide static flags that record whether initialization happened and whether consent was
 * given; both start false.
 */
package dalnonix;

public final class MaxStatusFlags {

    private static boolean initialized = false;
    private static boolean consent = false;

    /**
     * Only sets the flag; nothing shown here resets it to false.
     */
    public static void markInitialized() {
        initialized = true;
    }

    /**
     * The Boolean is auto-unboxed, so passing null throws NullPointerException.
     */
    public static void setConsent(Boolean value) {
        consent = value;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean hasConsent() {
        return consent;
    }
}

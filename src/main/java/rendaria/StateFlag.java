/*
 * A static flag that starts false; this class offers no way to turn it off again.
 */
package rendaria;

public final class StateFlag {
    private static boolean enabled = false;

    public static void enable() {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}

/*
 * Compile-time constants naming the billing application id, a disabled debug flag and the release
 * build flavor.
 */
package torrevel;

public final class BillingConfig2 {
    public static final String APPLICATION_ID = "com.ralvalor.sdk.billingkit.gms";
    public static final boolean IS_DEBUG = false;
    public static final String BUILD_FLAVOR = "releaseExternal";
}

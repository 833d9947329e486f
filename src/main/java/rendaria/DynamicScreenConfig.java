/*
 * Holds compile-time constants for debug mode, package name, version string and build flavour.
 */
package rendaria;

public final class DynamicScreenConfig {
    public static final boolean debug = false;
    public static final String packageName = "com.ralvalor.android.sdk.dynamic_screen";
    public static final String version = "3.02.12";
    public static final String buildFlavor = "releaseExternal";
}

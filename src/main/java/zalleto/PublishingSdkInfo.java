/*
 * Build-time constants giving this publishing SDK's package, build variant and version, with the
 * debug flag off.
 */
package zalleto;

final public class PublishingSdkInfo {

    public static final boolean IS_DEBUG = false;
    public static final String SDK_PACKAGE = "com.ralvalor.sdk.publishing";
    public static final String BUILD_VARIANT = "releaseExternal";
    public static final String SDK_VERSION = "1.00.03";

}

/*
 * Build-time constants for this library module: a debug flag that is off, its package, build
 * variant and version, and the package and version recorded for the Glide library.
 */
package fensaro;

final public class GlideLibraryInfo {

  public static final boolean IS_DEBUG = false;
  public static final String SDK_PACKAGE = "com.ralvalor.android.sdk.dynamic_screen_glide";
  public static final String BUILD_VARIANT = "releaseExternal";
  public static final String SDK_VERSION = "3.02.12";

  public static final String GLIDE_PACKAGE = "com.github.bumptech.glide";
  public static final String GLIDE_VERSION = "4.13.2";
}

/*
 * Supplies a locale code string, such as the "en-US" form that DefaultLocaleCodeProvider builds.
 */
package rendaria;

public interface LocaleCodeProvider {
	String getLocaleCode();
}

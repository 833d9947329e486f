/*
 * Joins two strings with +, so a null part becomes the text "null".
 */
package rendaria;

public final class StringUtils {
    public static String concat(String prefix, String suffix) {
        return prefix + suffix;
    }
}

/*
 * Creates a new StringBuilder seeded with the given text; a null argument appends the letters
 * "null".
 */
package rendaria;

public final class StringBuilderFactory {
	public static StringBuilder createStringBuilder(String initialData) {
		return new StringBuilder().append(initialData);
	}
}

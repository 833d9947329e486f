/*
 * Adds a string's hashCode to another hash and multiplies the sum by a seed, wrapping on int
 * overflow.
 */
package rendaria;

public final class HashCombiner {
	public static int combineHash(String value, int hashCode, int seed) {
		return (value.hashCode() + hashCode) * seed;
	}
}

/*
 * Declares a generic predicate that decides whether to accept one entry.
 */
package rendaria;

public interface ItemMatcher<T> {
    boolean accept(T entry);
}

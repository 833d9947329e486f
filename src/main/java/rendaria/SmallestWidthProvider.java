/*
 * Supplies the smallest width as a string through one method.
 */
package rendaria;

public interface SmallestWidthProvider {
    String getSmallestWidth();
}

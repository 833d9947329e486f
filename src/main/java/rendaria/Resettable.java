/*
 * A single-method contract for objects that can be reset.
 */
package rendaria;

public interface Resettable {
    void reset();
}

/*
 * A callback with a single run method that takes no arguments and returns nothing.
 */
package rendaria;

public interface SimpleCallback {
    void run();
}

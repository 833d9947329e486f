/*
 * Supplies a time in milliseconds through one method, so implementations can be swapped.
 */
package rendaria;

public interface Clock {
    long getTimeMillis();
}

/*
 * Returns a new SystemClock2 on every call.
 */
package rendaria;

public final class ClockFactory {
    public Clock createClock() {
        return new SystemClock2();
    }
}

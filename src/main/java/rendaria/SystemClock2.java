/*
 * A Clock backed by System.currentTimeMillis, so it follows the wall clock.
 */
package rendaria;

public final class SystemClock2 implements Clock {
    @Override // rendaria.Clock
    public long getTimeMillis() {
        return System.currentTimeMillis();
    }
}

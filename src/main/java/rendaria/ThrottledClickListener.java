/*
 * Drops clicks that come within a throttle window of the last handled click and forwards the rest
 * to onThrottledClick.
 */
package rendaria;

import android.os.SystemClock;
import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
    public static final long DEFAULT_THROTTLE_MS = 400;
    private final long throttleMs;
    private long lastClickTime;

    public ThrottledClickListener() {
        this(DEFAULT_THROTTLE_MS);
    }

    public ThrottledClickListener(long throttleMs) {
        this.throttleMs = throttleMs;
    }

    public abstract void onThrottledClick(View view);

    @Override
    public final void onClick(View view) {
        long currentTime = SystemClock.uptimeMillis();
        // With the default 400 ms, a click at 1000 is handled, a click at 1300 is dropped, and a
        // click at 1401 is handled. Dropped clicks do not move the window.
        if (currentTime - lastClickTime <= throttleMs) {
            return;
        }

        onThrottledClick(view);
        lastClickTime = currentTime;
    }
}

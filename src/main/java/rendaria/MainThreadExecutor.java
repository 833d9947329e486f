/*
 * Declares posting tasks now or after a delay, cancelling them, and checking for the main thread.
 */
package rendaria;

public interface MainThreadExecutor {
    void postDelayed(long delayMs, Runnable runnable);
    void post(Runnable runnable);
    boolean isOnMainThread();
    void cancel(Runnable runnable);
}

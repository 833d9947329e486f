/*
 * Runs tasks through a handler and tests whether the caller is on the given thread by comparing
 * thread identity.
 */
package rendaria;

import android.os.Handler;

public final class MainThreadExecutorImpl implements MainThreadExecutor {
    private final Thread mainThread;
    private final Handler handler;

    public MainThreadExecutorImpl(Thread mainThread, Handler handler) {
        Preconditions.checkNotNull(mainThread);
        Preconditions.checkNotNull(handler);
        this.mainThread = mainThread;
        this.handler = handler;
    }

    @Override
    public void postDelayed(long delayMs, Runnable runnable) {
        // The handler takes the runnable first and the delay second, the reverse of this method's
        // order.
        handler.postDelayed(runnable, delayMs);
    }

    @Override
    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public boolean isOnMainThread() {
        return Thread.currentThread() == mainThread;
    }

    @Override
    public void cancel(Runnable runnable) {
        // Removes every pending post of this exact runnable, whether it was delayed or not.
        handler.removeCallbacks(runnable);
    }
}

package com.ralvalor.sdk.eventkit;

/**
 * Job scheduler with delay support in a specific thread context.
 */
interface Scheduler {

    void post(Runnable runnable);

    void removeCallbacks(Runnable runnable);

    void postDelayed(Runnable runnable, long delayMillis);

    boolean isCurrentThread();
}

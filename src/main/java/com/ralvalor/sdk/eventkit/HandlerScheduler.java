/*
 * Runs jobs on the thread behind an Android Handler, queued at once or after a delay, and can
 * cancel them. It also reports whether the caller already is that thread.
 */
package com.ralvalor.sdk.eventkit;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.ralvalor.sdk.basekit.Precondition;

/**
 * Implementation of a Scheduler using an Android Handler to post jobs into another thread.
 */
class HandlerScheduler implements Scheduler {

    public final Handler handler;

    public HandlerScheduler(Handler handler) {
        Precondition.checkNotNull(handler);

        this.handler = handler;
    }

    public static HandlerScheduler newBackgroundScheduler(String name) {
        HandlerThread handlerThread = new HandlerThread(name);
        // The thread must be started before getLooper, which waits until the thread has prepared
        // its looper.
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        Handler handler = new Handler(looper);

        return new HandlerScheduler(handler);
    }

    @Override
    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    @Override
    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public boolean isCurrentThread() {
        // True only on the looper's own thread, which lets callers run work inline instead of
        // posting it.
        return handler.getLooper().getThread() == Thread.currentThread();
    }
}

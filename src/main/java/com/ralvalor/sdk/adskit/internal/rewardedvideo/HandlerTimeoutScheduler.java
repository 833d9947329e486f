/*
 * Runs one delayed timeout per meta placement on an Android Handler and tells every registered
 * listener when a timeout fires. startTimer posts a task and records it by placement; cancelTimer
 * removes both the posted task and the record. A record stays after its task has run, so a
 * placement can be started again only after cancelTimer.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

import android.os.Handler;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class HandlerTimeoutScheduler implements TimeoutScheduler {

  /**
   * The no-argument Handler posts to the looper of the thread that constructs this scheduler, so
   * timeouts run on that thread.
   */
  private final Handler handler = new Handler();
  private final int timeoutMillis;
  private final Map<String, TimeoutTask> timers = new HashMap<>();
  private final List<TimeoutListener> timeoutListeners = new ArrayList<>();

  HandlerTimeoutScheduler(int timeoutSeconds) {
    // For example, 5 seconds becomes 5000 ms for postDelayed.
    this.timeoutMillis = timeoutSeconds * 1000;
  }

  private void notifyTimeout(String metaPlacement) {
    for (TimeoutListener timeoutListener : timeoutListeners) {
      timeoutListener.onTimeout(metaPlacement);
    }
  }

  @Override
  public void addTimeoutListener(TimeoutListener timeoutListener) {
    Precondition.checkNotNull(timeoutListener);
    if (!timeoutListeners.contains(timeoutListener)) {
      timeoutListeners.add(timeoutListener);
    }
  }

  @Override
  public void startTimer(String metaPlacement) {
    if (timers.containsKey(metaPlacement)) {
      throw new IllegalStateException("A timer has already been started for this placement: " + metaPlacement);
    }
    TimeoutTask timeoutTask = new TimeoutTask(metaPlacement);
    handler.postDelayed(timeoutTask, timeoutMillis);
    timers.put(metaPlacement, timeoutTask);
  }

  @Override
  public void cancelTimer(String metaPlacement) {
    TimeoutTask timeoutTask = timers.get(metaPlacement);
    // Cancelling an unknown or null placement does nothing.
    if (timeoutTask == null) {
      return;
    }
    handler.removeCallbacks(timeoutTask);
    timers.remove(metaPlacement);
  }

  private class TimeoutTask implements Runnable {

    private final String metaPlacement;

    private TimeoutTask(String metaPlacement) {
      Precondition.checkNotNull(metaPlacement);
      this.metaPlacement = metaPlacement;
    }

    @Override
    public void run() {
      notifyTimeout(metaPlacement);
    }

  }
}

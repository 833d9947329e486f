/*
 * Per-placement timeout timers, with listeners told which meta placement timed out.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

public interface TimeoutScheduler {

  interface TimeoutListener {
    void onTimeout(String metaPlacement);
  }

  void addTimeoutListener(TimeoutListener timeoutListener);

  void startTimer(String metaPlacement);

  void cancelTimer(String metaPlacement);

}

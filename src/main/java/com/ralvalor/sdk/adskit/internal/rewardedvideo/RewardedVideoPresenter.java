/*
 * Drives the rewarded video loading screen for one placement at a time. On resume it listens to
 * the ad loader and either shows a ready video or starts a timeout and requests a load. Load
 * results from the loader then show the video, close the screen or report an error, and cancel the
 * timer. If the timer fires first, the screen closes with an error and a timeout event is sent
 * through InternalEventBridge.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerSdkTimeout;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener;

import prirodor.Presenter;
import prirodor.RewardedVideoManagerContract;
import prirodor.RewardedVideoView;

class RewardedVideoPresenter implements Presenter {

  private final RewardedVideoView view;
  private final RewardedVideoManagerContract adLoader;
  private final RewardedVideoListener rewardedVideoListener;
  private final TimeoutScheduler timeoutScheduler;
  /**
   * Set by resume and used by pause to cancel the matching timer; it is null before the first
   * resume, and cancelTimer ignores a null placement.
   */
  private String placement;

  RewardedVideoPresenter(RewardedVideoView view, RewardedVideoManagerContract adLoader,
                         TimeoutScheduler timeoutScheduler) {
    Precondition.checkNotNull(view);
    Precondition.checkNotNull(adLoader);
    Precondition.checkNotNull(timeoutScheduler);
    this.view = view;
    this.adLoader = adLoader;
    this.timeoutScheduler = timeoutScheduler;
    rewardedVideoListener = createRewardedVideoListener();
    // One timeout listener serves the presenter's whole lifetime; it is registered once here, not
    // on each resume.
    timeoutScheduler.addTimeoutListener(createTimeoutListener());
  }

  private TimeoutScheduler.TimeoutListener createTimeoutListener() {
    return new TimeoutScheduler.TimeoutListener() {
      @Override
      public void onTimeout(String metaPlacement) {
        view.hideScreen();
        view.displayErrorMessage();
        reportTimeout(metaPlacement);
      }
    };
  }

  private void reportTimeout(String metaPlacement) {
    RewardedVideoEvent event = new RewardedVideoEventLayerSdkTimeout(
            RewardedVideoEvent.AD_SDK_TIMEOUT,
            metaPlacement,
            adLoader.getTimeoutSeconds()
    );
    // Throws IllegalStateException if no delegate has been installed on the bridge.
    InternalEventBridge.reportRewardedVideoEvent(event);
  }

  private RewardedVideoListener createRewardedVideoListener() {
    return new RewardedVideoListener() {
      @Override
      public void onRewardedVideoEventReceived(RewardedVideoEvent event) {
        // Other statuses are ignored; after a successful load, the screen closes only once the SDK
        // reports the ad as shown.
        switch (event.getStatus()) {
          case RewardedVideoEvent.AD_MEDIATION_LOAD_SUCCESS:
            adLoader.showRewardedVideo(event.getMetaPlacement());
            timeoutScheduler.cancelTimer(event.getMetaPlacement());
            break;
          case RewardedVideoEvent.AD_SDK_SHOW:
            view.hideScreen();
            break;
          case RewardedVideoEvent.AD_MEDIATION_LOAD_FAIL:
            view.hideScreen();
            view.displayErrorMessage();
            timeoutScheduler.cancelTimer(event.getMetaPlacement());
            break;
        }
      }
    };
  }

  @Override
  public void pause() {
    // Stop listening to the ad loader
    adLoader.removeListener(rewardedVideoListener);

    timeoutScheduler.cancelTimer(placement);
  }

  @Override
  public void resume(String placement) {
    adLoader.addListener(rewardedVideoListener);
    this.placement = placement;

    if (adLoader.hasRewardedVideo(placement)) {
      adLoader.showRewardedVideo(placement);
    } else {
      // The timer starts before the load so that a result reported during loadRewardedVideo still
      // finds a timer to cancel.
      timeoutScheduler.startTimer(placement);
      adLoader.loadRewardedVideo(placement);
    }
  }

}

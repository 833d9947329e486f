/*
 * Shows a loading screen while a rewarded video for one meta placement is prepared, and serves as
 * the view for the presenter that drives it. onCreate builds the presenter from the shared ad
 * loader and a timeout scheduler sized by the loader's timeout. onResume passes the intent's
 * placement to the presenter, and onPause stops it. hideScreen finishes the activity, and errors
 * appear as a short toast.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvalor.sdk.adskit.R;

import prirodor.Presenter;
import prirodor.RewardedVideoManagerContract;
import prirodor.RewardedVideoManagerProvider;
import prirodor.RewardedVideoView;

public class LoadingRewardedVideoActivity extends AppCompatActivity implements RewardedVideoView {

  private static final String EXTRA_KEY_PLACEMENT = "extra.key.meta_placement";

  private Presenter presenter;

  private Bundle checkExtras() {
    Bundle extras = getIntent().getExtras();
    // Only the presence of the key is checked, so callers must set it, as startActivity does.
    if (!extras.containsKey(EXTRA_KEY_PLACEMENT)) {
      throw new IllegalStateException("You must start this activity by calling startActivity(Context, String)");
    }
    return extras;
  }

  public static void startActivity(Context context, String metaPlacement) {
    Intent intent = new Intent(context, LoadingRewardedVideoActivity.class);

    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
    // not an Activity.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    intent.putExtra(EXTRA_KEY_PLACEMENT, metaPlacement);
    context.startActivity(intent);
  }

  @Override
  public void displayErrorMessage() {
    Toast.makeText(this, getString(R.string.mwm_adskit_rewarded_video_error), Toast.LENGTH_SHORT).show();
  }

  @Override
  public void hideScreen() {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_loading_rewarded_video);

    RewardedVideoManagerContract adLoader = RewardedVideoManagerProvider.getInstance();
    TimeoutScheduler timeoutScheduler = new HandlerTimeoutScheduler(adLoader.getTimeoutSeconds());
    presenter = new RewardedVideoPresenter(this, adLoader, timeoutScheduler);
  }

  @Override
  protected void onPause() {
    presenter.pause();
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The placement is read on every resume, so returning to the screen restarts the show or load
    // for the same placement.
    Bundle extras = checkExtras();
    String metaPlacement = extras.getString(EXTRA_KEY_PLACEMENT);
    presenter.resume(metaPlacement);
  }
}

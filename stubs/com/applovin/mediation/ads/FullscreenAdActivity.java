// Stand-in for the AppLovin MAX SDK's full-screen ad activity: a plain placeholder (a grey screen
// with a close button) stands for the ad while it is on screen.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FullscreenAdActivity extends Activity {

    static final String EXTRA_SHOW_ID = "com.applovin.stand_in.show_id";

    private FullscreenAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = FullscreenAd.ON_SCREEN.get(getIntent().getIntExtra(EXTRA_SHOW_ID, 0));
        if (ad == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.DKGRAY);
        TextView close = new TextView(this);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setPadding(32, 32, 32, 32);
        close.setOnClickListener(v -> close());
        root.addView(close, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        if (savedInstanceState == null) {
            ad.onDisplayed();
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        FullscreenAd.ON_SCREEN.values().remove(ad);
        ad.onClosed();
        finish();
    }
}

/*
 * Shows a banner above a three-row list and exposes the steps the run calls: showing and hiding
 * the banner, a rewarded video, and the Mwm dynamic screens for onboarding and the store. Each
 * method calls Mwm or the banner and logs under the SdkExample tag what it did or got back.
 */
package com.bravalix.sdkexample;

import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvalor.sdk.adskit.nativead.NativeAdListViewAdapter;
import com.ralvalor.sdk.publishing.AdBannerView;
import com.ralvalor.sdk.publishing.Mwm;

import java.util.Arrays;

import kotlin.Unit;

/** An ad banner over the app's list, shown through the native-ad adapter; each step logs its result. */
public class ExampleActivity extends AppCompatActivity {

    private static final String TAG = "SdkExample";

    private AdBannerView banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example_activity);
        // The banner is kept for showBanner and hideBanner, so onCreate must run before either is
        // called.
        banner = findViewById(R.id.example_banner);
        ArrayAdapter<String> rows = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                Arrays.asList("First row", "Second row", "Third row"));
        ListView list = findViewById(R.id.example_list);
        // The plain ArrayAdapter is wrapped by NativeAdListViewAdapter, so the logged count and
        // class are the wrapper's.
        list.setAdapter(new NativeAdListViewAdapter.Builder(this, rows, android.R.layout.simple_list_item_1).build());
        Log.i(TAG, "list: " + list.getAdapter().getCount() + " rows through " + list.getAdapter().getClass().getSimpleName());
    }

    public void showBanner() {
        banner.show();
        Log.i(TAG, "banner shown");
    }

    public void hideBanner() {
        banner.hide();
        Log.i(TAG, "banner hidden");
    }

    public void showRewardedVideo() {
        // The load result is only logged; showRewardedVideo follows without waiting for it, and
        // its callback logs the result it is given.
        Log.i(TAG, "rewarded video loading: " + Mwm.loadRewardedVideo());
        Mwm.showRewardedVideo(rewarded -> {
            Log.i(TAG, "rewarded video result: " + rewarded);
            return Unit.INSTANCE;
        });
    }

    public void openOnBoarding() {
        Log.i(TAG, "onboarding completed: " + Mwm.isOnBoardingCompleted());
        // Both dynamic-screen methods log the onboarding flag first, so the store line shows the
        // flag after the onboarding was completed.
        Mwm.startDynamicScreen(this, ExampleApplication.ONBOARDING);
    }

    public void openStore() {
        Log.i(TAG, "onboarding completed: " + Mwm.isOnBoardingCompleted());
        Mwm.startDynamicScreen(this, ExampleApplication.STORE);
    }
}

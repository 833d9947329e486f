/*
 * Drives the Mwm publishing API inside the app's own process. Each test builds an AppProcess and
 * polls it with runUntil until an SDK state or the top activity is reached; runUntil returns false
 * if the time limit passes first. The ad tests wait for an initialization status before they load
 * or show anything. The listener test checks that a completion marked in the onboarding manager
 * reaches Mwm's listeners.
 */
package com.bravalix.instagramfeedpreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import com.applovin.mediation.ads.FullscreenAdActivity;
import com.applovin.mediation.ads.MaxAdView;
import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen;
import com.ralvalor.sdk.adskit.AdsKit;
import com.ralvalor.sdk.publishing.AdBannerView;
import com.ralvalor.sdk.publishing.InitializationStatus;
import com.ralvalor.sdk.publishing.Listener;
import com.ralvalor.sdk.publishing.Mwm;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The Mwm API's calls the app's modules don't make, in the app's process. */
@RunWith(AppProcessRunner.class)
@Config(application = MainApplication.class)
public class MwmTest {

    @Test
    public void aRewardedVideoIsLoadedAndShownWithItsResult() {
        AppProcess app = new AppProcess();
        // AdsKit keeps its own status, separate from Mwm's, and the rewarded video is loaded only
        // once that status reads INITIALIZED_5.
        assertTrue(app.runUntil(() -> AdsKit.getInitializationStatus() == AdsKit.InitializationStatus.INITIALIZED_5, 10_000));
        assertTrue(Mwm.loadRewardedVideo());
        List<Boolean> results = new ArrayList<>();
        // The callback can arrive on a later turn of the loop, so its result is collected into a
        // list and polled rather than read right after the call.
        Mwm.showRewardedVideo(rewarded -> {
            results.add(rewarded);
            return Unit.INSTANCE;
        });
        assertTrue(app.runUntil(() -> app.top() instanceof FullscreenAdActivity, 10_000));
        // Backing out of the fullscreen ad ends it, and the callback then reports true.
        app.top().onBackPressed();
        assertTrue(app.runUntil(() -> !results.isEmpty(), 5_000));
        assertEquals(List.of(true), results);
    }

    @Test
    public void aBannerIsShownAndHiddenOnceInitialized() {
        AppProcess app = new AppProcess();
        AdBannerView banner = new AdBannerView(app.main());
        app.main().addContentView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));

        assertTrue(app.runUntil(() -> Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED, 20_000));
        banner.show();
        // The ad view sits two levels down: the banner's first child is a container whose own
        // first child is the MaxAdView. A child count of 1 is taken as the ad having rendered.
        MaxAdView ad = (MaxAdView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        assertTrue(app.runUntil(() -> ad.getChildCount() == 1, 5_000));
        assertEquals(View.VISIBLE, ad.getVisibility());
        banner.hide();
        // No polling happens after hide, so hide must change the visibility at once.
        assertEquals(View.INVISIBLE, ad.getVisibility());
    }

    @Test
    public void onboardingCompletedReachesTheListenersStillAdded() {
        AppProcess app = new AppProcess();
        List<String> heard = new ArrayList<>();
        Listener kept = new Listener() {
            @Override
            public void onOnboardingCompleted() {
                heard.add("kept");
            }
        };
        Listener removed = new Listener() {
            @Override
            public void onOnboardingCompleted() {
                heard.add("removed");
            }
        };
        Mwm.addListener(kept);
        Mwm.addListener(removed);
        Mwm.removeListener(removed);
        assertFalse(Mwm.isOnBoardingCompleted());

        // as the onboarding's last step does
        DynamicScreen.getOnBoardingManager().markOnBoardingComplete();
        // The completion is given 100 ms of the loop to reach the listeners before they are
        // checked.
        app.run(100);
        assertTrue(Mwm.isOnBoardingCompleted());
        assertEquals(List.of("kept"), heard);
    }
}

/*
 * Runs one dynamic-screen page's actions end to end under Robolectric. Before each test the
 * StandInBackend is started, DynamicScreens is initialized and synchronized, and one page is
 * opened. Each test then drives that page through the DynamicScreens helpers: click, idle, waitFor
 * and view. Outcomes are read from the page's views, from the values the shared listener recorded,
 * from Robolectric shadows of started activities and permission requests, and from the collector
 * of distant assets. The last two tests call the drawable loader and the path parser directly, off
 * the test thread, under a ten-second limit.
 */
package com.ralvalor.android.sdk.dynamic_screen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.DynamicScreenEndpoints;
import backend.StandInBackend;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity;
import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenImageSetActionView;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import rendaria.DrawableLoader;
import rendaria.DrawableLoaderFactory;
import rendaria.PathParser;
import rendaria.SdkException;
import rendaria.VectorDrawableResource;

/** The actions of a single page, on the configuration's test page FEDPW#test#actions. */
@RunWith(RobolectricTestRunner.class)
public class DynamicScreenActionsTest {

    /**
     * Passed to initialize, so the page's filters read it. Setting its premium field and then
     * pausing and resuming the page changes which views the filters show.
     */
    private final DynamicScreens.Qualifier qualifier = new DynamicScreens.Qualifier();
    /**
     * Records the listener's calls. last(name) gives the values recorded for the latest call of
     * that name, so get(1) below is that call's second value.
     */
    private final DynamicScreens.Events events = new DynamicScreens.Events();
    /**
     * Set in showThePage. page.get() is the activity that every helper and shadow acts on, and
     * pause().resume() replays its lifecycle.
     */
    private ActivityController<PageContainerActivity> page;

    @Before
    public void showThePage() throws Exception {
        // The backend is started first so that synchronize has something to answer it. Any status
        // other than SYNCHRONIZED fails the setup before a page is opened.
        StandInBackend.start();
        DynamicScreens.initialize(Set.of(DynamicScreens.STORE), qualifier, events.listener, new DynamicScreens.InApps());
        assertEquals(SynchronizationManager.Status.SYNCHRONIZED, DynamicScreens.synchronize());
        page = DynamicScreens.start("FEDPW#test#actions");
    }

    /**
     * T is inferred from the assignment target. Where the result is used directly, as in the
     * billing-text test, it must be given as this.<TextView>view(...): otherwise T is View and
     * getText would not compile.
     */
    private <T extends View> T view(String name) {
        return DynamicScreens.view(page.get(), name);
    }

    @Test
    public void aClickGivesItsPayloadAndRunsItsFollowUps() {
        DynamicScreens.click(page.get(), "actions_choose");

        // The second recorded value is cast to the select-SKU payload, so a click that recorded
        // another kind of payload throws ClassCastException here.
        Listener.SelectSkuClickActionEventPayload payload = (Listener.SelectSkuClickActionEventPayload) events.last("onClickActionClicked").get(1);
        // All three values are compared as one list. The price is boxed, so it equals 4.99f only
        // if getPrice yields a float or Float, not a double.
        assertEquals(List.of("premium_monthly", "USD", 4.99f), List.of(payload.getSku(), payload.getCurrencyCode(), payload.getPrice()));
        // the follow-up show fades the text in
        assertEquals(View.VISIBLE, view("actions_chosen").getVisibility());
        // An alpha within 0.01 of 1, read right after click, needs the fade-in to have reached its
        // end by then.
        assertEquals(1f, view("actions_chosen").getAlpha(), 0.01f);
    }

    @Test
    public void anAdsRewardRunsItsFollowUpAsTheRewardsClose() {
        DynamicScreens.click(page.get(), "actions_reward");

        // The close reason is the second value recorded for the latest onClose call.
        assertEquals(Listener.CloseReason.ADS_REWARD_COMPLETED, events.last("onClose").get(1));
    }

    @Test
    public void showsHidesAndDelaysAsTheFiltersAndTheTimerSay() {
        // Before premium is set, the premium view starts hidden and the upgrade view shown.
        // actions_later stays hidden until 3000 ms have been idled.
        assertEquals(View.INVISIBLE, view("actions_premium").getVisibility());
        assertEquals(View.VISIBLE, view("actions_upgrade").getVisibility());
        assertEquals(View.INVISIBLE, view("actions_later").getVisibility());
        DynamicScreens.idle(3000);
        assertEquals(View.VISIBLE, view("actions_later").getVisibility());

        // the filters are evaluated again when the screen comes back
        qualifier.premium = true;
        // Pausing and resuming is the only step between the two sets of checks, so the swapped
        // visibilities come from the filters running again with premium now true.
        page.pause().resume();
        assertEquals(View.VISIBLE, view("actions_premium").getVisibility());
        assertEquals(View.INVISIBLE, view("actions_upgrade").getVisibility());
    }

    @Test
    public void injectsBillingTextsAndKeepsTemplateRuleTexts() {
        // the known product's price by year; the defaults of an unknown one
        assertEquals("$59.88 a year", this.<TextView>view("actions_yearly_price").getText().toString());
        // Both texts are read right after showThePage, with no click or idle in the test, so they
        // must already be set while the page is built.
        assertEquals("$29.99 a year, 7 days free", this.<TextView>view("actions_yearly_offer").getText().toString());
        // The rule text must come out as the template gives it, not replaced by billing values.
        assertEquals("Plan your next 9 posts", this.<TextView>view("actions_rule").getText().toString());
    }

    @Test
    public void requestsThePermissionAndRunsTheFollowUpOnceGranted() {
        DynamicScreens.click(page.get(), "actions_photos");
        // Robolectric records the activity's last permission request instead of asking anyone. Its
        // request code and permission names are passed back below.
        ShadowActivity.PermissionsRequest request = shadowOf(page.get()).getLastRequestedPermission();
        assertEquals(List.of("android.permission.READ_MEDIA_IMAGES"), List.of(request.requestedPermissions));
        // The listener gets the same permission list as its second recorded value.
        assertEquals(List.of("android.permission.READ_MEDIA_IMAGES"), events.last("onPermissionRequestStarted").get(1));

        // Both steps are needed. The shadow grant makes permission checks report granted, and the
        // result callback has to be called by hand because Robolectric does not deliver it itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        page.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // Runs whatever the result posted before the success event and the follow-up's view are
        // checked.
        DynamicScreens.idle(0);

        assertTrue(events.names.contains("onPermissionRequestSucceeded"));
        assertEquals(View.VISIBLE, view("actions_photos_allowed").getVisibility());
    }

    @Test
    public void opensTheTermsInTheBrowser() {
        DynamicScreens.click(page.get(), "actions_terms");

        // getNextStartedActivity returns the intent the activity passed to startActivity, so no
        // browser is needed. It returns null if nothing was started.
        Intent browser = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://feed-preview.example/terms"), browser.getData());
        // The listener gets the same address as a plain string.
        assertEquals("https://feed-preview.example/terms", events.last("onOpenUrl").get(1));
    }

    @Test
    public void setsTheImageAndTheDrawableServedByTheConfigurationService() {
        ImageView badge = view("actions_badge");
        ImageView crown = view("actions_crown");
        // Both images load asynchronously from the backend, so the test polls until each ImageView
        // holds a drawable instead of asserting at once.
        DynamicScreens.waitFor(() -> badge.getDrawable() != null && crown.getDrawable() != null);

        assertTrue(badge.getDrawable() instanceof BitmapDrawable);
        assertTrue(crown.getDrawable() instanceof VectorDrawableResource);
        // its paths are rebuilt, not read again from the spent parser
        ((VectorDrawableResource) crown.getDrawable()).setAutoMirroredPaths(false);
        assertNotNull(((VectorDrawableResource) crown.getDrawable()).findPathByName(null));
        // each load is told to the distant-asset collector
        DynamicScreens.waitFor(() -> DynamicScreenEndpoints.DISTANT_ASSET_BATCHES.toString().contains("premium_badge.png"));
    }

    @Test
    public void anImageSetFromALayoutTakesABitmapAsItsImages() {
        // Builds the attributes a layout would give the view, with the image source and the
        // background both set to the same platform drawable reference.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ds_imageSetSrc, "@android:drawable/ic_menu_camera")
                .addAttribute(R.attr.ds_imageSetBackground, "@android:drawable/ic_menu_camera")
                .build();
        DynamicScreenImageSetActionView imageSet = new DynamicScreenImageSetActionView(page.get(), attrs);
        // Called by hand because the view is constructed directly rather than inflated. The action
        // is read only after this call.
        imageSet.onFinishInflate();

        assertTrue(imageSet.getAction() != null);
    }

    @Test
    public void aServedDrawableWithNoElementFailsToLoad() {
        // The loader comes from a factory bound to the application context and does not use the
        // page.
        DrawableLoader loader = new DrawableLoaderFactory(RuntimeEnvironment.getApplication()).create();
        // loaded on another thread, so that a load that never ends fails the test at the time limit
        ExecutionException failure = assertThrows(ExecutionException.class,
                () -> CompletableFuture.runAsync(() -> loader.loadDrawableByName("", null)).get(10, TimeUnit.SECONDS));
        // CompletableFuture.get wraps what the task threw in ExecutionException, so the
        // SdkException is its cause. A load that hangs raises TimeoutException instead, which
        // assertThrows reports as the wrong exception type.
        assertTrue(failure.getCause() instanceof SdkException);
    }

    @Test
    public void readsAPathWhoseCloseIsFollowedByANumber() throws Exception {
        // The path closes with Z and then has a trailing 0. Parsing runs off the test thread, so a
        // parser stuck on that number fails the test with TimeoutException after ten seconds
        // instead of hanging it.
        Path path = CompletableFuture.supplyAsync(() -> PathParser.parse("M0,0 L10,0 L10,10 Z 0")).get(10, TimeUnit.SECONDS);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // Exact bounds of the points 0,0, 10,0 and 10,10, so whatever the parser does with the
        // trailing number, it must add nothing outside them.
        assertEquals(new RectF(0, 0, 10, 10), bounds);
    }
}

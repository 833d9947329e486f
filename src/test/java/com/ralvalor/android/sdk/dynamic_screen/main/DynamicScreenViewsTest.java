/*
 * Checks the dynamic-screen video reader and the custom views under Robolectric, on a page opened
 * after the StandInBackend is started and DynamicScreens is initialized and synchronized.
 * ShadowMediaPlayer is given a known duration and delay for the page's video. Every MediaPlayer
 * created is collected, so the video tests can start the reader through its surface callback, idle
 * the clock, and then inspect the player itself. The other tests read the backgrounds, children
 * and animations the page built, or call the attribute handlers, parsers and drawable setter
 * directly on views made in the test, with proxies in place of the loaders.
 */
package com.ralvalor.android.sdk.dynamic_screen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;

import backend.DynamicScreenEndpoints;
import backend.StandInBackend;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.DrawableSetAction;
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanConstFilter;
import com.ralvalor.android.sdk.dynamic_screen.internal.debug_indicator_view.DebugIndicatorView;
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity;
import com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader.TransientVideoView;
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView;
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenCornerView;
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenEmbeddedUiHostView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import rendaria.AssetDrawableSetter;
import rendaria.AssetLoader;
import rendaria.AttributeValueParser;
import rendaria.CornerViewAttributeHandler;
import rendaria.ViewAttributes;
import rendaria.Views;

/** The video reader and the custom views, on the configuration's test page FEDPW#test#views. */
@RunWith(RobolectricTestRunner.class)
public class DynamicScreenViewsTest {

    /**
     * The key of the media info registered in showThePage. The 2000 ms duration and 100 ms
     * preparation apply only to a player whose data source resolves to this address.
     */
    private static final String VIDEO = "https://media-store.example/feed-preview/intro.mp4";

    private final DynamicScreens.Events events = new DynamicScreens.Events();
    /**
     * Filled by the create listener in creation order, so players.get(0) is the first player made
     * after setup.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<PageContainerActivity> page;

    @Before
    public void showThePage() throws Exception {
        StandInBackend.start();
        DynamicScreens.initialize(Set.of(DynamicScreens.STORE), new DynamicScreens.Qualifier(), events.listener, new DynamicScreens.InApps());
        assertEquals(SynchronizationManager.Status.SYNCHRONIZED, DynamicScreens.synchronize());
        // a 2 s video, ready 100 ms after it is asked for
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(VIDEO)),
                new ShadowMediaPlayer.MediaInfo(2000, 100));
        // Set before the page starts, so the reader's player is captured when it is created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        page = DynamicScreens.start("FEDPW#test#views");
    }

    private <T extends View> T view(String name) {
        return DynamicScreens.view(page.get(), name);
    }

    @Test
    public void readsTheVideoThenLoopsItOnceCompleted() {
        // The texture view is looked up inside the reader by its fixed id, because it is what
        // exposes the surface listener.
        TransientVideoView video = view("views_video").findViewById(R.id.view_dynamic_screen_video_reader_video);
        // the window system gives the texture view its surface
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        // Preparation takes 100 ms, so 500 ms of idling is enough for the player to be prepared
        // and playing. The done view stays hidden because the 2000 ms video has not ended.
        DynamicScreens.idle(500);
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        assertEquals(View.INVISIBLE, view("views_video_done").getVisibility());

        // The clock is now at 2500 ms, past completion at 100 + 2000 = 2100 ms. By then the
        // completion follow-up has shown the done view and the player has been set to loop.
        DynamicScreens.idle(2000);
        assertEquals(View.VISIBLE, view("views_video_done").getVisibility());
        assertTrue(player.isLooping());
        // the distant asset's preparation is told to the collector
        DynamicScreens.waitFor(() -> DynamicScreenEndpoints.DISTANT_ASSET_BATCHES.toString().contains("intro.mp4"));
    }

    @Test
    public void aCompletionListenerMayRemoveItselfWhenTheVideoCompletes() {
        DynamicScreenVideoReaderView reader = view("views_video");
        List<MediaPlayer> completions = new ArrayList<>();
        // The listener removes itself from inside its own callback, so the reader must cope with
        // its listener set changing while it notifies the listeners.
        reader.addOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completions.add(mp);
                reader.removeOnCompletionListener(this);
            }
        });
        TransientVideoView video = reader.findViewById(R.id.view_dynamic_screen_video_reader_video);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);

        // 2500 ms covers the one completion at 2100 ms. A single recorded call, with the done view
        // still shown, means the removal did not stop the reader's own follow-up.
        DynamicScreens.idle(2500);
        assertEquals(1, completions.size());
        assertEquals(View.VISIBLE, view("views_video_done").getVisibility());
    }

    @Test
    public void setsTheBackgroundOfTheVideoReader() {
        DynamicScreenVideoReaderView reader = view("views_video");
        ColorDrawable background = new ColorDrawable(Color.BLUE);
        // a loader that answers each drawable at once
        ImageLoader loader = (ImageLoader) Proxy.newProxyInstance(ImageLoader.class.getClassLoader(), new Class<?>[] {ImageLoader.class},
                (proxy, method, args) -> {
                    // Only a three-argument call whose last argument is a DrawableCompletion is
                    // answered with the blue drawable, inside the call itself. All other calls
                    // just return.
                    if (args != null && args.length == 3 && args[2] instanceof ImageLoader.DrawableCompletion) {
                        ((ImageLoader.DrawableCompletion) args[2]).onLoadSucceeded(background);
                    }
                    // Methods returning String get "test" and all others get null. A method with a
                    // primitive return type would make the proxy throw NullPointerException, so
                    // the setter must call no such method on this loader.
                    return method.getReturnType() == String.class ? "test" : null;
                });
        // Every call on this tracker returns null, with the same limit on primitive return types.
        AssetLoader tracker = (AssetLoader) Proxy.newProxyInstance(AssetLoader.class.getClassLoader(), new Class<?>[] {AssetLoader.class},
                (proxy, method, args) -> null);

        // Because the loader completes inside the call, the background is already set when
        // applyDrawable returns and is checked without idling. The always-true filter lets the
        // action apply.
        new AssetDrawableSetter(tracker, loader, "page-container-test-views", () -> 0L, () -> "key").applyDrawable(reader,
                new DrawableSetAction(reader.getId(), null, new DrawableSetAction.UrlSrc("https://media-store.example/bg.png"), null,
                        Collections.emptyList(), new BooleanConstFilter(true)));

        // assertSame requires the very drawable the loader handed over, not an equal one.
        assertSame(background, reader.getBackground());
    }

    @Test
    public void drawsTheCustomViews() {
        // The page must have built this background as a GradientDrawable, or the cast fails.
        GradientDrawable corner = (GradientDrawable) view("views_corner").getBackground();
        assertEquals(Color.parseColor("#FF3478F6"), corner.getColor().getDefaultColor());
        // Index 0 of getCornerRadii is the top-left corner's x radius.
        assertEquals(12f, corner.getCornerRadii()[0], 0.01f);

        GradientDrawable gradient = (GradientDrawable) view("views_gradient").getBackground();
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, gradient.getOrientation());
        // Index 1 is the gradient's second colour, the one after the start colour.
        assertEquals(Color.parseColor("#FFFCAF45"), gradient.getColors()[1]);

        // The bounce is checked only after 1000 ms of idling, so it need not have an animation
        // when the page is first shown.
        DynamicScreens.idle(1000);
        assertNotNull(view("views_bounce").getAnimation());
    }

    @Test
    public void aCornerViewRoundsTheOneCornerItsLayoutSets() {
        DynamicScreenCornerView corner = new DynamicScreenCornerView(page.get());
        // The handler takes the attribute name as a layout writes it and a pixel value, and sets
        // only the top-left corner.
        new CornerViewAttributeHandler().setAttribute(corner, "app:ds_cornerViewTopLeft", "12px");

        float[] radii = ((GradientDrawable) corner.getBackground()).getCornerRadii();
        assertEquals(12f, radii[0], 0.01f);
        // GradientDrawable lists the radii as x,y pairs clockwise from top-left, so index 6 is the
        // bottom-left x radius, which must stay 0.
        assertEquals(0f, radii[6], 0.01f);
    }

    @Test
    public void takesAColourFromTheThemeAttributeALayoutNames() {
        // The expected colour is resolved through the activity's own theme, the same theme the
        // parser must use for the '?' reference. recycle releases the TypedArray once it has been
        // read.
        TypedArray theme = page.get().obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        int accent = theme.getColor(0, 0);
        theme.recycle();

        assertEquals(accent, AttributeValueParser.parseColor(page.get(), "?android:attr/colorAccent"));
        // Both the plain colour and the colour state list must resolve the reference to that same
        // accent.
        assertEquals(accent, AttributeValueParser.parseColorStateList(page.get(), "?android:attr/colorAccent").getDefaultColor());
    }

    @Test
    public void appliesTheBackgroundAndForegroundAReferenceOrAttributeNames() {
        View view = new View(page.get());
        ViewAttributes attributes = new ViewAttributes();

        // A colour resource reference becomes a ColorDrawable holding the resolved colour.
        attributes.setAttribute(view, "android:background", "@android:color/holo_red_dark");
        assertEquals(page.get().getColor(android.R.color.holo_red_dark), ((ColorDrawable) view.getBackground()).getColor());
        // A theme attribute named without the android: prefix is resolved too. Only the presence
        // of a foreground is checked.
        attributes.setAttribute(view, "android:foreground", "?selectableItemBackground");
        assertNotNull(view.getForeground());
    }

    @Test
    public void theEmbeddedViewTellsTheListenerOfItsActions() throws Exception {
        DynamicScreenEmbeddedUiHostView host = view("views_embedded");
        // The page built a RatingBar as the host's first child.
        assertTrue(host.getChildAt(0) instanceof RatingBar);

        // An event raised through the embedded host reaches the listener with no idling in
        // between.
        host.getEmbeddedUiHost().triggerEvent("rating", "5");

        List<Object> done = events.last("onCustomViewActionDone");
        assertEquals("feed_rating", ((Listener.EmbeddedViewLayer) done.get(0)).getEmbeddedViewId());
        // After the embedded view layer at index 0, the recorded values at indices 1 and 2 are the
        // event's name and value.
        assertEquals(List.of("rating", "5"), done.subList(1, 3));
    }

    @Test
    public void showsTheDebugIndicatorWhileADebugScreenIsSet() {
        // The indicator is found by type anywhere under the window's decor view, and get(0) throws
        // if there is none.
        View indicator = Views.INSTANCE.findViews(page.get().getWindow().getDecorView(), DebugIndicatorView.class).get(0);
        assertEquals(View.GONE, indicator.getVisibility());

        // Takes effect at once, since the indicator is checked right after with no idle. A debug
        // screen with an empty map and an empty list is enough to show it.
        DynamicScreen.setDebugParams(DebugParams.create(false, false, false, null, null, null, null, null,
                new DebugParams.DebugScreen(Collections.emptyMap(), Collections.emptyList()), DebugParams.TemplateMode.DISABLED));
        assertEquals(View.VISIBLE, indicator.getVisibility());
    }
}

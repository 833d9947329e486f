/*
 * Tests that performance events and distant-asset events reach the collector grouped in batches.
 * The back end records each posted JSON array in PERFORMANCE_BATCHES or DISTANT_ASSET_BATCHES, and
 * both lists are cleared before each test. The events method flattens batches so that event order
 * and fields can be checked. Each test first advances the main looper's clock with
 * DynamicScreens.idle so that delayed tasks run, then polls with waitFor until the expected batch
 * has been recorded.
 */
package com.ralvalor.android.sdk.dynamic_screen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.DynamicScreenEndpoints;
import backend.StandInBackend;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rendaria.AssetLoader;
import rendaria.DynamicScreenGraphInternal;

@RunWith(RobolectricTestRunner.class)
public class DynamicScreenTrackingTest {

    @Before
    public void startBackend() {
        // Both batch lists are static, and they are cleared here so a test only sees what was
        // posted after it started.
        StandInBackend.start();
        DynamicScreenEndpoints.PERFORMANCE_BATCHES.clear();
        DynamicScreenEndpoints.DISTANT_ASSET_BATCHES.clear();
    }

    /**
     * Events come out batch by batch, and in index order within each batch, so a batch's own order
     * is kept.
     */
    private static List<JSONObject> events(List<JSONArray> batches) throws JSONException {
        List<JSONObject> events = new ArrayList<>();
        for (JSONArray batch : batches) {
            for (int i = 0; i < batch.length(); i++) {
                events.add(batch.getJSONObject(i));
            }
        }
        return events;
    }

    @Test
    public void postsTheConfigurationLoadingEventsInOneBatch() throws Exception {
        DynamicScreens.initialize(new DynamicScreens.Qualifier());
        DynamicScreens.synchronize();

        // Advancing the main clock by 1.5 s runs any tasks posted with up to that delay, and
        // waitFor then gives the sending threads real time.
        DynamicScreens.idle(1_500);
        // Two batches are expected: the loading batch holds exactly two events, so
        // distant_iap_loading_succeeded must arrive in another one.
        DynamicScreens.waitFor(() -> DynamicScreenEndpoints.PERFORMANCE_BATCHES.size() >= 2);

        List<JSONObject> loading = new ArrayList<>();
        for (JSONArray batch : DynamicScreenEndpoints.PERFORMANCE_BATCHES) {
            // A batch is picked by its first event's type; if several batches match, the last one
            // wins because loading is overwritten.
            if (batch.getJSONObject(0).getString("event_type").startsWith("ds3_configuration_loading")) {
                loading = events(List.of(batch));
            }
        }
        assertEquals(2, loading.size());
        assertEquals("ds3_configuration_loading_started", loading.get(0).getString("event_type"));
        assertEquals("ds3_configuration_loading_succeeded", loading.get(1).getString("event_type"));
        // Both events carry the same attempt_id, which ties them to one loading attempt.
        assertEquals(loading.get(0).getString("attempt_id"), loading.get(1).getString("attempt_id"));
        // The details field holds a JSON string, so it is parsed a second time to reach the
        // configuration id.
        assertEquals("feed-preview-configuration-1",
                new JSONObject(loading.get(1).getString("details")).getString("dynamic_configuration_id"));
        List<String> types = new ArrayList<>();
        for (JSONObject event : events(DynamicScreenEndpoints.PERFORMANCE_BATCHES)) {
            types.add(event.getString("event_type"));
        }
        assertTrue(types.contains("distant_iap_loading_succeeded"));
    }

    @Test
    public void postsTheDistantAssetEventsOfALoadInOneBatch() throws Exception {
        DynamicScreens.initialize(new DynamicScreens.Qualifier());
        // The distant asset performance tracking manager is called directly as an AssetLoader,
        // without showing a page.
        AssetLoader tracker = DynamicScreenGraphInternal.getDistantAssetPerformanceTrackingManager();
        AssetLoader.LoaderInfo glide = new AssetLoader.LoaderInfo("com.github.bumptech.glide", "4.13.2");

        // a unique attempt: a batch of an earlier test's loads may still reach the collector
        String attempt = "attempt-" + UUID.randomUUID();

        // The start is recorded first; the 1 s idle separates it in time from the success that
        // follows.
        tracker.loadPlainResource("https://media-store.example/store.png", "page-container-store", attempt, glide);
        DynamicScreens.idle(1_000);
        // The success reports the REMOTE data source, which shows up as "remote" in the event's
        // details.
        tracker.loadResource("https://media-store.example/store.png", "page-container-store", attempt, 250,
                ImageLoader.DataSource.REMOTE, glide);
        DynamicScreens.idle(1_500);
        DynamicScreens.waitFor(() -> DynamicScreenEndpoints.DISTANT_ASSET_BATCHES.stream()
                .anyMatch(batch -> batch.toString().contains(attempt)));

        JSONArray batch = DynamicScreenEndpoints.DISTANT_ASSET_BATCHES.stream()
                .filter(posted -> posted.toString().contains(attempt)).findFirst().get();
        List<JSONObject> events = events(List.of(batch));
        // Exactly two events in one batch shows that the start and the success of one attempt were
        // sent together, even though they were a second apart.
        assertEquals(2, events.size());
        assertEquals("distant_asset_loading_started", events.get(0).getString("event_type"));
        assertEquals("distant_asset_loading_succeeded", events.get(1).getString("event_type"));
        assertEquals("remote", new JSONObject(events.get(1).getString("details")).getString("data_source"));
    }
}

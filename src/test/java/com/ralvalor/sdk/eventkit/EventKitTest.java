/*
 * Tests the event kit against the StandInBackend's collector. Most tests build an EventModule from
 * a BaseConfig, log an application start, hook the activity lifecycle, and then log events that
 * the sender queues and posts in batches. The advance helper moves the Robolectric clock, runs the
 * sender's own looper and waits for batches to arrive, so each test can pin down the exact
 * millisecond a batch leaves; pending reads the sender's queue directly. Connectivity is switched
 * through the shadow ConnectivityManager to exercise the offline queue. A Play services fixture
 * answers advertising-id requests through a bound Binder.
 */
package com.ralvalor.sdk.eventkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Parcel;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import backend.EventEndpoints;
import backend.StandInBackend;
import com.ralvalor.sdk.appkits.helper.event.EventHelper;
import com.ralvalor.sdk.basekit.BaseConfig;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class EventKitTest {

    /**
     * Rebuilt by every startKit call. The installation-id checks read it.
     */
    private BaseConfig baseConfig;
    /**
     * Replaced by every startKit call, so after a second call the helpers only look at the new
     * module.
     */
    private EventModule module;

    @Before
    public void startBackend() {
        StandInBackend.start();
        // Cleared before each test so that every batch count in a test starts from zero.
        EventEndpoints.BATCHES.clear();
    }

    private void startKit() {
        // as zalleto's EventManagerImpl builds and initializes it
        baseConfig = BaseConfig.create(RuntimeEnvironment.getApplication(), EventEndpoints.GCP_ID, "app", "token", false);
        module = new EventModule(new EventConfig.Builder().build(baseConfig));
        // The application start is logged before the lifecycle callbacks are installed. Each kit's
        // queue therefore begins with one application_start event, and every count below includes
        // it.
        module.getEventLogger().logApplicationStart();
        EventHelper.installActivityLifecycleCallbacks(baseConfig, module.getEventLogger());
    }

    /** Lets the clock run, the sequencer do what is due, and the collector receive the batches sent. */
    private void advance(long millis, int batches) throws InterruptedException {
        // The sender's scheduler runs on its own looper, reached through casts to EventSenderImpl
        // and HandlerScheduler. The helper works only while the module uses those implementations.
        Looper sequencer = ((HandlerScheduler) ((EventSenderImpl) module.eventSender).scheduler).handler.getLooper();
        // Idling this looper first lets work already posted there schedule its timers before the
        // clock moves.
        shadowOf(sequencer).idle();
        // Idling the main looper for millis advances the shared test clock. The second idle of the
        // sequencer then runs whatever has become due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(sequencer).idle();
        // Batches arrive from another thread, so the helper polls up to 100 times at 50 ms, about
        // five seconds. It then requires exactly the expected count, which also fails a test that
        // sent too many batches.
        for (int i = 0; i < 100 && EventEndpoints.BATCHES.size() < batches; i++) {
            Thread.sleep(50);
        }
        assertEquals(batches, EventEndpoints.BATCHES.size());
    }

    private int pending() {
        // Events queued by the sender and not yet sent.
        return ((EventSenderImpl) module.eventSender).pendingEvents.size();
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as wireless and either connected or disconnected. Only the
        // active-network answer changes; no network callback is called.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, online
                ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void loggedEventsReachTheCollectorWithTheInterceptorsKeys() throws Exception {
        startKit();
        module.getEventLogger().logEvent("photo_picked", "grid");
        module.getEventLogger().logActivityReport("button", "share");
        // All three events are logged before the clock moves. At 1499 ms nothing has been sent and
        // all three are pending; the extra millisecond reaches the 1500 ms delay and sends them as
        // one batch.
        advance(1_499, 0);
        assertEquals(3, pending());
        advance(1, 1);

        List<JSONObject> events = EventEndpoints.events();
        assertEquals(3, events.size());
        // The batch keeps logging order, with the kit's own application start first.
        assertEquals("application_start", events.get(0).getString("event_type"));
        assertEquals("photo_picked", events.get(1).getString("event_type"));
        assertEquals("grid", events.get(1).getString("value"));
        // The activity report's value is itself a JSON string holding the report's kind and
        // content.
        JSONObject report = new JSONObject(events.get(2).getString("value"));
        assertEquals("activity_report", events.get(2).getString("event_type"));
        assertEquals("button", report.getString("activity_report_kind"));
        assertEquals("share", report.getString("activity_report_content"));
        // The indices must run on consecutively from the first event's index, whatever that index
        // is.
        long firstIndex = events.get(0).getLong("local_event_index");
        for (int i = 0; i < 3; i++) {
            JSONObject event = events.get(i);
            // Every event carries the same interceptor keys, and each is marked online because
            // this test never goes offline.
            assertEquals(module.appsFlyerId, event.getString("apps_flyer_id"));
            assertFalse(event.getString("apps_flyer_id").isEmpty());
            assertEquals(VendorIdProvider.getVendorId(), event.getString("vendor_id"));
            assertEquals(firstIndex + i, event.getLong("local_event_index"));
            assertEquals(baseConfig.getInstallationId(), event.getString("installation_id"));
            assertTrue(event.getBoolean("online"));
        }
    }

    @Test
    public void aBatchIsSentAtTwentyEventsOrWhenThreeSecondsOld() throws Exception {
        startKit();
        // Starting at 1 gives 19 taps. With the application start that makes 20 queued events, and
        // the twentieth sends the batch with no time passing.
        for (int i = 1; i < 20; i++) {
            module.getEventLogger().logEvent("tap", String.valueOf(i));
        }
        advance(0, 1);
        assertEquals(20, EventEndpoints.BATCHES.get(0).length());

        // each event puts the send off by 1.5 s, but never past 3 s after the batch's first one
        for (int i = 0; i < 3; i++) {
            module.getEventLogger().logEvent("tap", "late" + i);
            // The three late events are logged at 0, 1000 and 2000 ms. The last would move the
            // send to 3500 ms, but the 3000 ms cap holds it there: at 2999 ms all three are still
            // pending, and one more millisecond sends them.
            advance(i < 2 ? 1_000 : 999, 1);
        }
        assertEquals(3, pending());
        advance(1, 2);
        assertEquals(3, EventEndpoints.BATCHES.get(1).length());
    }

    @Test
    public void eventsLoggedOfflineAreKeptAndSentWithTheNextOnlineFlush() throws Exception {
        startKit();
        // The first batch carries only the kit's application start, so the later events are
        // everything after index 0.
        advance(1_500, 1);
        setOnline(false);
        // Of the 305 events logged offline, only the newest 300, values 5 to 304, stay queued.
        for (int i = 0; i < 305; i++) {
            module.getEventLogger().logEvent("offline", String.valueOf(i));
        }
        // Five seconds offline send nothing, so the batch count stays at one.
        advance(5_000, 1);

        setOnline(true);
        module.getEventLogger().logEvent("online", "");
        // The first event logged back online sends all 301 queued events in a single batch after
        // 1500 ms.
        advance(1_500, 2);
        List<JSONObject> sent = EventEndpoints.events().subList(1, EventEndpoints.events().size());
        assertEquals(301, sent.size());
        // at most 300 are kept: the oldest are dropped
        assertEquals("5", sent.get(0).getString("value"));
        // An event keeps the offline flag it was logged with, even when it is sent later.
        assertFalse(sent.get(0).getBoolean("online"));
        // Index 300 is the last of the 301, so the event logged online comes after every kept
        // offline one.
        assertEquals("online", sent.get(300).getString("event_type"));
    }

    @Test
    public void eventsStayOnlineWhileAnotherNetworkRemains() throws Exception {
        startKit();
        advance(1_500, 1);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // wireless and cellular come up, then wireless is lost
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            // Every callback registered with the manager gets the same sequence, so whichever one
            // the kit uses sees network 2 still up.
            callback.onAvailable(ShadowNetwork.newInstance(1));
            callback.onAvailable(ShadowNetwork.newInstance(2));
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        module.getEventLogger().logEvent("wireless lost", "");
        advance(1_500, 2);
        // Index 1 is the event after the first batch's application start. It stays online because
        // network 2 remains.
        assertTrue(EventEndpoints.events().get(1).getBoolean("online"));
    }

    @Test
    public void eventsKeptOfflineSurviveARestart() throws Exception {
        // Offline from the start, so the first kit's application start is queued, not sent.
        setOnline(false);
        startKit();
        module.getEventLogger().logEvent("offline", "before restart");
        // Nothing is sent while offline.
        advance(0, 0);

        setOnline(true);
        // The second startKit builds a new module, which sends what the first module queued, so
        // the queue outlives the module object. The new module also logs its own application
        // start.
        startKit();
        advance(1_500, 1);
        List<JSONObject> events = EventEndpoints.events();
        // The three events are the first kit's application start, the offline event, and the
        // second kit's application start, in that order.
        assertEquals(3, events.size());
        assertEquals("before restart", events.get(1).getString("value"));
        assertEquals("application_start", events.get(2).getString("event_type"));
    }

    @Test(expected = IllegalStateException.class)
    public void anEventWithoutTheInterceptorsKeysIsRefused() {
        // The builder gets every key except vendor_id, which each logged event carries in the
        // first test, and build() must refuse it with IllegalStateException.
        new Event.Builder().putString("installation_id", "id").putString("event_type", "t").putString("value", "v")
                .putLong("local_ts_millis", 1).putLong("local_event_index", 0).putBoolean("online", true)
                .putString("apps_flyer_id", "af").build();
    }

    @Test
    public void comingBackToTheForegroundLogsAnApplicationStart() throws Exception {
        startKit();
        // Pausing and stopping the first activity puts the app in the background. Setting up a
        // second activity brings it back, which the lifecycle callbacks installed in startKit turn
        // into a new application start.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        Robolectric.buildActivity(Activity.class).setup();
        advance(1_500, 1);
        // The batch holds the kit's own application start and the one logged on the return to the
        // foreground.
        assertEquals(2, EventEndpoints.BATCHES.get(0).length());
        assertEquals("application_start", EventEndpoints.events().get(1).getString("event_type"));
    }

    @Test
    public void theAdvertisingIdIsSentOncePerProcess() throws Exception {
        // The returned counter counts the id requests the fixture's service answers.
        AtomicInteger idRequests = installPlayServices("38400000-8cf0-11bd-b23e-10b96e40000d");
        startKit();
        module.getEventLogger().logEvent("photo_picked", "grid");
        // Loops, for at most 100 rounds, until the application start, the picked photo and the
        // advertising id have each been queued or sent.
        for (int i = 0; i < 100 && pending() + EventEndpoints.BATCHES.size() < 3; i++) {
            // the provider waits on the main looper for the service connection, and posts the id back to it
            advance(0, 0);
            Thread.sleep(20);
        }
        module.getEventLogger().logEvent("photo_picked", "list");
        // The second photo goes out with everything queued in one batch. The sleep and the extra
        // advance then confirm that no later batch appears.
        advance(1_500, 1);
        Thread.sleep(200);
        advance(0, 1);

        List<JSONObject> events = EventEndpoints.events();
        // Four events in all: the application start, two picked photos and one advertising-id
        // event. The service was asked only once.
        assertEquals(4, events.size());
        assertEquals(1, events.stream().filter(e -> e.optString("event_type").equals("advertising_id")
                && e.optString("value").equals("38400000-8cf0-11bd-b23e-10b96e40000d")).count());
        assertEquals(1, idRequests.get());
    }

    /**
     * Google Play services on the test device: the Play Store and Play services packages, signed with the
     * certificate the library checks for, and their advertising-id service.
     */
    private static AtomicInteger installPlayServices(String advertisingId) throws Exception {
        // Reads the first element of a private static array through reflection and turns the bytes
        // it yields into the Signature that both packages are installed with.
        Field certificates = Class.forName("com.google.android.gms.common.zzl").getDeclaredField("zza");
        certificates.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zzi").getDeclaredMethod("zzf");
        bytes.setAccessible(true);
        Signature signature = new Signature((byte[]) bytes.invoke(((Object[]) certificates.get(null))[0]));
        Application app = RuntimeEnvironment.getApplication();
        // The Play Store and Play services packages are installed with the same signature and
        // version code.
        for (String name : new String[] {"com.android.vending", "com.google.android.gms"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = 224312000;
            info.signatures = new Signature[] {signature};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        AtomicInteger idRequests = new AtomicInteger();
        // The Binder answers each call directly. Code 1 counts the request and replies with the
        // advertising id; any other code replies with an int.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // The no-exception header comes first, as a caller reading the reply with
                // readException expects.
                reply.writeNoException();
                if (code == 1) {
                    idRequests.incrementAndGet();
                    reply.writeString(advertisingId);
                } else {
                    reply.writeInt(0); // ad tracking not limited
                }
                return true;
            }
        };
        // Binding to the advertising-id intent aimed at the Play services package is answered with
        // this Binder, under the given component name.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), service);
        return idRequests;
    }
}

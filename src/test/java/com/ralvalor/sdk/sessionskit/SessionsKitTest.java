/*
 * A Robolectric test of SessionsKit's heartbeat that counts beats by their sessions-kit log lines
 * while activities resume and pause on the main looper's clock. SessionsKit is a singleton
 * initialised with a config built from the app, an OkHttp client and two durations, and it beats
 * only while some activity is resumed. Each beat also pings the heartbeat endpoint of
 * StandInBackend.
 */
package com.ralvalor.sdk.sessionskit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import backend.HeartbeatEndpoints;
import backend.StandInBackend;
import com.ralvalor.sdk.basekit.BaseConfig;
import java.time.Duration;
import okhttp3.OkHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SessionsKitTest {

    /**
     * Counts log lines with that exact message under the sessions-kit tag; the count is cumulative
     * for the whole test.
     */
    private static long beats() {
        return ShadowLog.getLogsForTag("sessions-kit").stream()
                .filter(item -> item.msg.equals("HeartbeatSenderLog#send()"))
                .count();
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void heartbeatBeatsWhileAnActivityIsResumedAndStopsWhenNoneIs() throws InterruptedException {
        StandInBackend.start();
        BaseConfig config = BaseConfig.create(RuntimeEnvironment.getApplication(), "gcp", "app", "token", true);
        // The counts below fit a beat every 1000 ms and two more beats in the 2000 ms after the
        // last pause.
        SessionsKit.INSTANCE.init(config, new SessionsKitConfig(new OkHttpClient(), 1_000L, 2_000L));
        assertEquals(0, beats());

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // Resuming the first activity beats at once; each further 1000 ms adds one, giving 4 after
        // 3000 ms.
        assertEquals(1, beats());
        advance(3_000);
        assertEquals(4, beats());

        // switching activities keeps the session going
        first.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        advance(1_000);
        // The second activity's resume adds no immediate beat, so one second later the count is 5.
        assertEquals(5, beats());

        second.pause();
        advance(10_000);
        // After the last pause, beats continue briefly up to 7, then stop, as the unchanged count
        // over another 10 s shows.
        long afterDeath = beats();
        advance(10_000);
        assertEquals(afterDeath, beats());
        assertEquals(7, afterDeath);

        // the debug sender also pings the (staging) heartbeat service over HTTP, once a beat
        for (int i = 0; i < 100 && HeartbeatEndpoints.PINGS.size() < 7; i++) {
            Thread.sleep(100);
        }
        assertEquals(7, HeartbeatEndpoints.PINGS.size());
        assertEquals("staging.pulse-service.example", HeartbeatEndpoints.PINGS.get(0).get("host"));
        // Each ping carries the config's installation id.
        assertEquals(config.getInstallationId(), HeartbeatEndpoints.PINGS.get(0).get("installationId"));
    }
}

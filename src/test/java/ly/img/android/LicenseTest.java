package ly.img.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import backend.LicenseEndpoints;
import backend.StandInBackend;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import ly.img.android.pesdk.EditorHost;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The licence check as an editor's start runs it, without a licence; LicenseRefusalTest gives it one. */
@RunWith(RobolectricTestRunner.class)
public class LicenseTest {

    /**
     * Starts a fresh editor of the product, asks for a 2 s minimum and reads it back in
     * nanoseconds, so the result shows whether that product's licence let the setting take effect.
     */
    private static long minimalTrim(IMGLYProduct product) {
        TrimSettings trim = new EditorHost(product).getHandler().getStateModel(TrimSettings.class);
        trim.setMinimumVideoLength(2, TimeUnit.SECONDS);
        return trim.getMinimalVideoLengthInNanoseconds();
    }

    @Test
    public void withoutALicenceTheWatermarkedDemoAnswersTheFeatures() {
        new EditorHost(IMGLYProduct.PESDK);
        assertTrue(PESDK.hasWatermark() && VESDK.hasWatermark());
        // trimming is a video-editor feature: the photo editor's demo licence leaves it at its default
        assertEquals(TimeUnit.MILLISECONDS.toNanos(500), minimalTrim(IMGLYProduct.PESDK));
        assertEquals(TimeUnit.SECONDS.toNanos(2), minimalTrim(IMGLYProduct.VESDK));
    }

    @Test
    public void editsAreReportedToTheLicenceServerWhichRefuses() throws InterruptedException {
        StandInBackend.start();
        new EditorHost(IMGLYProduct.PESDK);
        LicenseManager.getInstance().recordEdit(IMGLYProduct.PESDK);
        SharedPreferences preferences = SdkEnvironment.getSharedPreferences(
                SdkEnvironment.getAppIdentifier() + "_authorization_preferences", 0);
        // The refusal is written off the test thread, so the loop polls every 100 ms, at most 100
        // times (10 s), until the state key appears.
        for (int i = 0; i < 100 && !preferences.contains("authorization_state"); i++) {
            Thread.sleep(100);
        }
        assertEquals(LicenseManager.AuthorizationState.UNAUTHORIZED.ordinal(), preferences.getInt("authorization_state", -1));
        assertEquals(0, preferences.getInt("edit_count", -1));
        assertEquals(Map.of("apiKey", "com.bravalix.instagramfeedpreview", "version", "9.2.0", "count", "1"),
                LicenseEndpoints.REPORTS.get(0));
    }
}

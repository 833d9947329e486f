package ly.img.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.util.Base64;
import backend.LicenseEndpoints;
import backend.StandInBackend;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import ly.img.android.pesdk.EditorHost;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The licence check as an editor's start runs it. This class has a sandbox (class loader) of its own, made by
 * an otherwise unused instrumentation setting: the licence it installs last stays out of the other tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ly.img.android.licence_test_sandbox")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LicenseTest {

    private static long minimalTrim(IMGLYProduct product) {
        TrimSettings trim = new EditorHost(product).getHandler().getStateModel(TrimSettings.class);
        trim.setMinimumVideoLength(2, TimeUnit.SECONDS);
        return trim.getMinimalVideoLengthInNanoseconds();
    }

    @Test
    public void a_withoutALicenceTheWatermarkedDemoAnswersTheFeatures() {
        new EditorHost(IMGLYProduct.PESDK);
        assertTrue(PESDK.hasWatermark() && VESDK.hasWatermark());
        // trimming is a video-editor feature: the photo editor's demo licence leaves it at its default
        assertEquals(TimeUnit.MILLISECONDS.toNanos(500), minimalTrim(IMGLYProduct.PESDK));
        assertEquals(TimeUnit.SECONDS.toNanos(2), minimalTrim(IMGLYProduct.VESDK));
    }

    @Test
    public void b_editsAreReportedToTheLicenceServerWhichRefuses() throws InterruptedException {
        StandInBackend.start();
        new EditorHost(IMGLYProduct.PESDK);
        LicenseManager.getInstance().recordEdit(IMGLYProduct.PESDK);
        SharedPreferences preferences = SdkEnvironment.getSharedPreferences(
                SdkEnvironment.getAppIdentifier() + "_authorization_preferences", 0);
        for (int i = 0; i < 100 && !preferences.contains("authorization_state"); i++) {
            Thread.sleep(100);
        }
        assertEquals(LicenseManager.AuthorizationState.UNAUTHORIZED.ordinal(), preferences.getInt("authorization_state", -1));
        assertEquals(0, preferences.getInt("edit_count", -1));
        assertEquals(Map.of("apiKey", "com.bravalix.instagramfeedpreview", "version", "9.2.0", "count", "1"),
                LicenseEndpoints.REPORTS.get(0));
    }

    @Test
    public void c_aLicenceThatFailsValidationIsRefusedOnEveryStart() {
        String licence = "{\"signature\":\"c2lnbmVk\",\"domains\":[\"https://api.photoeditorsdk.com\"],\"owner\":\"Feed Preview\","
                + "\"version\":\"2.4\",\"platform\":\"android\",\"api_token\":\"token\",\"enterprise_license\":false,"
                + "\"app_identifiers\":[\"com.bravalix.instagramfeedpreview\"],\"features\":[\"brush\",\"trim\"]}";
        LicenseManager.pesdkLicenseString = Base64.encodeToString(licence.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        for (int start = 0; start < 2; start++) {
            AuthorizationException refused = assertThrows(AuthorizationException.class, () -> new EditorHost(IMGLYProduct.PESDK));
            assertEquals("The license signature could not be verified.", refused.getMessage());
        }
    }
}

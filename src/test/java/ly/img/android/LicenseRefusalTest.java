/*
 * Checks that a licence whose signature cannot be verified makes every editor start throw
 * AuthorizationException with a fixed message. One editor starts before the encoded licence is put
 * into LicenseManager's static field, and the loop then starts two more, each of which must be
 * refused.
 */
package ly.img.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.util.Base64;
import java.nio.charset.StandardCharsets;
import ly.img.android.pesdk.EditorHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A licence given to the editor. The refused licence stays installed, so this class has a sandbox (class loader)
 * of its own, made by an otherwise unused instrumentation setting: the other tests' editors keep the demo licence.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ly.img.android.licence_refusal_sandbox")
public class LicenseRefusalTest {

    @Test
    public void aLicenceThatFailsValidationIsRefusedOnEveryStart() {
        String licence = "{\"signature\":\"c2lnbmVk\",\"domains\":[\"https://api.photoeditorsdk.com\"],\"owner\":\"Feed Preview\","
                + "\"version\":\"2.4\",\"platform\":\"android\",\"api_token\":\"token\",\"enterprise_license\":false,"
                + "\"app_identifiers\":[\"com.bravalix.instagramfeedpreview\"],\"features\":[\"brush\",\"trim\"]}";
        new EditorHost(IMGLYProduct.PESDK);
        LicenseManager.pesdkLicenseString = Base64.encodeToString(licence.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // Two starts, so a refusal that held for only the first start after the licence was set
        // would fail on the second pass.
        for (int start = 0; start < 2; start++) {
            AuthorizationException refused = assertThrows(AuthorizationException.class, () -> new EditorHost(IMGLYProduct.PESDK));
            assertEquals("The license signature could not be verified.", refused.getMessage());
        }
    }
}

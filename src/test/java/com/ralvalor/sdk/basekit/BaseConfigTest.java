/*
 * Robolectric tests on BaseConfig run against the application's manifest and resources, and check
 * the version name and code it reports and how its installation id persists. The id test creates
 * several configs in a row, showing that the id is read back from the shared preferences named
 * installation until those preferences are cleared.
 */
package com.ralvalor.sdk.basekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import com.bravalix.instagramfeedpreview.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseConfigTest {

    @Test
    public void runsAgainstTheAppsManifestAndResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.bravalix.instagramfeedpreview", app.getPackageName());
        assertEquals("Feed Preview", app.getString(R.string.app_name));
        // The version name and code are expected to come from the package's manifest, since none
        // of the create arguments carries them.
        BaseConfig config = BaseConfig.create(app, "gcp", "app", "token", false);
        assertEquals("1.0.0", config.getAppVersionName());
        assertEquals(1L, config.getAppVersionCode());
    }

    @Test
    public void installationIdIsMadeOnceAndKeptAcrossRestarts() {
        Application app = RuntimeEnvironment.getApplication();
        String first = BaseConfig.create(app, "gcp", "app", "token", false).getInstallationId();
        // Passing true for the last flag must still give the same id.
        String again = BaseConfig.create(app, "gcp", "app", "token", true).getInstallationId();
        assertFalse(first.isEmpty());
        assertEquals(first, again);

        // commit writes synchronously, so the next create sees empty preferences and must make a
        // new id.
        app.getSharedPreferences("installation", 0).edit().clear().commit();
        assertNotEquals(first, BaseConfig.create(app, "gcp", "app", "token", false).getInstallationId());
    }
}

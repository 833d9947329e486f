/*
 * Tests the synchronization of the dynamic configuration under Robolectric, against the back end
 * that StandInBackend.start launches, which records each manifest it receives in
 * DynamicScreenEndpoints.MANIFESTS. Most tests go through the DynamicScreens helpers: initialize
 * drops the process-wide graph, synchronize runs until the status leaves SYNCHRONIZING, and the
 * test then checks the stored file, the parsed configuration or the recorded manifests. A restart
 * without network clears the shadow connectivity manager's active network before initialize runs
 * again, so files written by an earlier synchronize in the same test are read back. One test
 * builds a DynamicConfigurationSynchronizer directly from proxies made by stub, and one drives the
 * zip extractor alone.
 */
package com.ralvalor.android.sdk.dynamic_screen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import backend.DynamicScreenEndpoints;
import backend.StandInBackend;

import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rendaria.AnalyticsTracker;
import rendaria.AppManifestManager;
import rendaria.DebugController;
import rendaria.DistantIapPerfTrackingListener;
import rendaria.DynamicConfiguration;
import rendaria.DynamicConfigurationSynchronizer;
import rendaria.DynamicScreenGraphInternal;
import rendaria.ElapsedTimeTracker;
import rendaria.ErrorReporter;
import rendaria.FileWriter2;
import rendaria.MainThreadExecutor;
import rendaria.SyncController;
import rendaria.TemplateProcessor;
import rendaria.ZipExtractorFactory;

@RunWith(RobolectricTestRunner.class)
public class DynamicScreenSynchronizationTest {

    /**
     * MANIFESTS is a static list of DynamicScreenEndpoints, so it is cleared here; without this,
     * the size checks below would also count manifests sent by earlier tests.
     */
    @Before
    public void startBackend() {
        StandInBackend.start();
        DynamicScreenEndpoints.MANIFESTS.clear();
    }

    @Test
    public void synchronizesTheConfigurationOfThePlacements() throws Exception {
        // The one-argument initialize registers STORE, WELCOME and ONBOARDING, each with an empty
        // requirement set, which is why the manifest carries exactly three placement keys.
        DynamicScreens.initialize(new DynamicScreens.Qualifier());

        assertEquals(SynchronizationManager.Status.SYNCHRONIZED, DynamicScreens.synchronize());

        // Index 0 is the manifest this synchronize sent, because the list was empty when the test
        // began.
        JSONObject manifest = DynamicScreenEndpoints.MANIFESTS.get(0);
        assertEquals("app-token", manifest.getString("app_token"));
        assertEquals(3, manifest.getJSONObject("placement_key_to_requirements").length());
        // The configuration is persisted at this path under the app's files directory, and a later
        // initialize can load it without the network.
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "dynamic_screen_configuration/ds3_dynamic_configuration/ds3_dynamic_configuration.json");
        assertTrue(stored.isFile());
        DynamicConfiguration configuration = DynamicScreenGraphInternal.getDynamicConfigurationSynchronizationManager().getDynamicConfiguration();
        assertEquals("feed-preview-configuration-1", configuration.getId());
        assertEquals("page-container-store", configuration.getPageContainerForPlacementKey(DynamicScreens.STORE).getPageContainerUuid());
        // Besides the synchronization manager's configuration, the page container manager now
        // reports the configuration's navigation pack id.
        assertEquals("feed-preview-navigation-pack-1", DynamicScreen.getPageContainerManager().getCurrentNavigationPackId());
    }

    @Test
    public void reportsAConfigurationThatCannotBeSynchronized() throws Exception {
        List<com.ralvalor.android.sdk.dynamic_screen.main.Error> errors = new ArrayList<>();
        // The config service holds no configuration for this placement: it answers no zip.
        DynamicScreens.initialize(Set.of(DynamicScreens.STORE, "FEDPW#anywhere#unknown"), new DynamicScreens.Qualifier(),
                new ListenerHelper.Dispatcher(), new DynamicScreens.InApps());
        // The listener is added before synchronize, so an error raised during the attempt reaches
        // the list.
        DynamicScreen.addErrorListener(errors::add);

        // The attempt ends IDLE, not SYNCHRONIZED, and the error can be delivered after the status
        // changes, so the test waits for the list to fill before it reads the first entry.
        assertEquals(SynchronizationManager.Status.IDLE, DynamicScreens.synchronize());
        DynamicScreens.waitFor(() -> !errors.isEmpty());

        assertEquals(com.ralvalor.android.sdk.dynamic_screen.main.Error.Type.SynchronizationPatchManifestExtraction, errors.get(0).getType());
    }

    @Test
    public void usesTheStoredConfigurationOfflineAfterARestart() throws Exception {
        DynamicScreens.initialize(new DynamicScreens.Qualifier());
        assertEquals(SynchronizationManager.Status.SYNCHRONIZED, DynamicScreens.synchronize());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the device looks offline to every later check in this test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DynamicScreens.initialize(new DynamicScreens.Qualifier());

        // A SYNCHRONIZED status with still only one recorded manifest shows that this synchronize
        // made no request and took WELCOME's page container from the stored file.
        assertEquals(SynchronizationManager.Status.SYNCHRONIZED, DynamicScreens.synchronize());
        assertEquals(1, DynamicScreenEndpoints.MANIFESTS.size());
        assertEquals("page-container-welcome", DynamicScreenGraphInternal.getDynamicConfigurationSynchronizationManager()
                .getDynamicConfiguration().getPageContainerForPlacementKey(DynamicScreens.WELCOME).getPageContainerUuid());
    }

    @Test
    public void aConfigurationThatCannotBeParsedEndsTheSynchronizationIdle() {
        DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationParsingException parsing =
                new DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationParsingException("bad json", null);
        // Every flag is false, there is no debug screen, and templates are disabled; the debug
        // controller stub answers getDebugParams with this value.
        DebugParams debug = DebugParams.create(false, false, false, null, null, null, null, null, null, DebugParams.TemplateMode.DISABLED);
        // a storage whose configuration does not parse, offline; the main thread and the worker run each task at once
        DynamicConfigurationSynchronizer synchronizer = new DynamicConfigurationSynchronizer(stub(AppManifestManager.class, null),
                stub(BillingDelegate.class, null),
                stub(DebugController.class, (proxy, method, args) -> method.getName().equals("getDebugParams") ? debug : null),
                stub(DistantIapPerfTrackingListener.class, null), stub(FileWriter2.class, null), stub(ElapsedTimeTracker.class, null),
                stub(DynamicConfigurationSynchronizationStorageFile.class, (proxy, method, args) -> method.getName().equals("loadResult")
                        ? new DynamicConfigurationSynchronizationStorageFile.StorageResult.Failed(parsing) : null),
                stub(InAppProvider.class, null),
                stub(MainThreadExecutor.class, (proxy, method, args) -> {
                    // Each posted task runs inline on the test thread, and the worker executor is
                    // Runnable::run, so the whole attempt finishes inside setSyncTrigger and its
                    // status can be read at once.
                    if (method.getName().equals("post")) {
                        ((Runnable) args[0]).run();
                    }
                    return null;
                }),
                stub(TemplateProcessor.class, null), stub(AnalyticsTracker.class, null), () -> 0L, Runnable::run, stub(ErrorReporter.class, null));

        // The storage answers loadResult with a Failed result that wraps a parsing exception, so
        // this one attempt must end with the status back at IDLE.
        synchronizer.setSyncTrigger(SyncController.SyncTrigger.RETRY_BUTTON_CLICKED);
        assertEquals(SyncController.SyncStatus.IDLE, synchronizer.getStatus());
    }

    @Test
    public void asksTheConfigServiceAgainOnlyAfterTheMinimumDelay() throws Exception {
        DynamicScreens.initialize(new DynamicScreens.Qualifier());
        // The result of the first synchronize is not checked here; only its request and its stored
        // file matter.
        DynamicScreens.synchronize();
        // The network is still up, but this new graph reads the configuration that the first run
        // stored.
        DynamicScreens.initialize(new DynamicScreens.Qualifier());

        assertEquals(SynchronizationManager.Status.SYNCHRONIZED, DynamicScreens.synchronize());
        // SYNCHRONIZED with a single recorded manifest means the second run did not ask the config
        // service again within its minimum delay.
        assertEquals(1, DynamicScreenEndpoints.MANIFESTS.size());
    }

    @Test
    public void anArchiveWithoutEntriesReplacesTheExtractedFolder() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        File target = new File(files, "extracted");
        // A stale entry in the target must be gone after extraction, which shows the folder is
        // replaced and not merged into.
        assertTrue(new File(target, "old").mkdirs());
        File zip = new File(files, "empty.zip");
        // a zip's end record alone
        byte[] empty = new byte[22];
        empty[0] = 'P';
        empty[1] = 'K';
        empty[2] = 5;
        empty[3] = 6;
        Files.write(zip.toPath(), empty);

        // An archive with no entries still counts as a successful extraction, and it leaves an
        // empty target directory behind.
        assertTrue(new ZipExtractorFactory().createZipExtractor().extractFile(zip, target));
        assertTrue(target.isDirectory());
        assertFalse(new File(target, "old").exists());
    }

    @Test
    public void dropsAStoredConfigurationThatLacksAPlacementOfTheApp() throws Exception {
        DynamicScreens.initialize(new DynamicScreens.Qualifier());
        // This first run only has to store a configuration for STORE, WELCOME and ONBOARDING; its
        // status is not checked.
        DynamicScreens.synchronize();

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Offline, the new placement set contains a key that the stored configuration has no page
        // container for, and the stored file cannot be refreshed.
        DynamicScreens.initialize(Set.of(DynamicScreens.STORE, "FEDPW#anywhere#unknown"), new DynamicScreens.Qualifier(),
                new ListenerHelper.Dispatcher(), new DynamicScreens.InApps());

        // The attempt ends IDLE, and the whole stored configuration folder is deleted, not just
        // left unused.
        assertEquals(SynchronizationManager.Status.IDLE, DynamicScreens.synchronize());
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "dynamic_screen_configuration/ds3_dynamic_configuration").exists());
    }

    /** An implementation of the interface: the answer's value, else false, 0 or null. */
    private static <T> T stub(Class<T> type, InvocationHandler answer) {
        // The proxy implements only type, and Object's methods reach this handler too, so with a
        // null answer equals returns false and hashCode returns 0.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Object value = answer == null ? null : answer.invoke(proxy, method, args);
            // A non-null answer, or a null for a reference return type, passes through unchanged;
            // returning null from a primitive-returning proxy method would throw a
            // NullPointerException on unboxing.
            if (value != null || !method.getReturnType().isPrimitive()) {
                return value;
            }
            // The (Object) casts stop the inner conditional from promoting the int 0 to long,
            // which would hand an int method a Long; boolean gets FALSE, long gets 0L, and any
            // other primitive gets Integer 0.
            return method.getReturnType() == boolean.class ? Boolean.FALSE : method.getReturnType() == long.class ? (Object) 0L : (Object) 0;
        }));
    }
}

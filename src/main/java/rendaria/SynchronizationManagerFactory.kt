/*
 * Builds the configuration synchronization stack: a DynamicConfigurationSynchronizer assembled
 * from shared graph dependencies and freshly created collaborators, wrapped in a
 * PendingSynchronizationManager bound to the application.
 */
package rendaria

import android.app.Application

internal class SynchronizationManagerFactory {
    /**
     * Every graph property used here is read at call time, so each must already be set.
     */
    fun createSynchronizationManager(): SyncController {
        // Used both for creating the synchronization storage and as the Application handed to the
        // wrapper.
        val context = DynamicScreenGraphInternal.context
        // Each call creates new factory objects for the IAP tracker, uploader, storage, storage
        // file and analytics tracker, while the network source, clock and error reporter come from
        // the graph.
        val synchronizer = DynamicConfigurationSynchronizer(
            appManifestManager = DynamicScreenGraphInternal.appManifestManager,
            billingDelegate = DynamicScreenGraphInternal.billingDelegate,
            debugManager = DynamicScreenGraphInternal.debugController,
            distantIapPerformanceTrackingManager = DistantIapPerfTrackerFactory().create(),
            dynamicConfigurationSynchronizationApi = ConfigUploaderFactory().createUploader(),
            dynamicConfigurationSynchronizationStorage = SynchronizationStorageProvider(context).createSynchronizationStorage(),
            dynamicConfigurationSynchronizationStorageFile = DynamicConfigurationSynchronizationStorageFileFactory().createStorageFile(),
            inAppProvider = DynamicScreenGraphInternal.inAppProvider,
            mainThreadPost = DynamicScreenGraphInternal.mainThreadPost,
            networkManager = DynamicScreenGraphInternal.templateProcessor,
            synchronizationPerformanceTrackingManager = AnalyticsTrackerFactory().createAnalyticsTracker(),
            timeManager = DynamicScreenGraphInternal.timeManager,
            workerThreadPost = DynamicScreenGraphInternal.workerThreadManager.lookup("patch_synchronization"),
            errorReporter = DynamicScreenGraphInternal.errorReporter
        )
        // The cast assumes DynamicScreenGraphInternal.context holds the Application; any other Context throws
        // ClassCastException here.
        return PendingSynchronizationManager(
            application = context as Application,
            dynamicConfigurationSynchronizationManager = synchronizer
        )
    }
}

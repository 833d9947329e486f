package rendaria

import android.app.Application

internal class SynchronizationManagerFactory {
    /**
     * Builds the synchronizer from shared services and wraps it in a manager bound to the
     * application lifecycle.
     */
    fun createSynchronizationManager(): SyncController {
        val context = ServiceLocator.context
        val synchronizer = DynamicConfigurationSynchronizer(
            manifestManager = ServiceLocator.appManifestManager,
            billingDelegate = ServiceLocator.billingDelegate,
            debugController = ServiceLocator.debugController,
            distantIapPerformanceTrackingListener = DistantIapPerfTrackerFactory().create(),
            configUploader = ConfigUploaderFactory().createConfigUploader(),
            synchronizationStorage = SynchronizationStorageProvider(context).createSynchronizationStorage(),
            synchronizationStorageFile = DynamicConfigurationSynchronizationStorageFileFactory().createStorageFile(),
            inAppProvider = ServiceLocator.inAppProvider,
            mainThreadPost = ServiceLocator.mainThreadPost,
            templateProcessor = ServiceLocator.templateProcessor,
            analyticsManager = AnalyticsTrackerFactory().createAnalyticsTracker(),
            timeManager = ServiceLocator.timeManager,
            synchronizationTaskExecutor = ServiceLocator.workerThreadManager.getExecutor("patch_synchronization")
        )
        // The cast assumes ServiceLocator.context holds the Application; any other Context throws
        // ClassCastException here.
        return PendingSynchronizationManager(
            application = context as Application,
            synchronizer = synchronizer
        )
    }
}

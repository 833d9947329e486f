/*
 * Runs a state machine that brings a dynamic configuration into local storage and then loads the
 * in-app products it references. setSyncTrigger moves to SYNCHRONIZING and checks the stored
 * configuration on workerThreadPost, downloading when allowed. On mainThreadPost it then ends
 * IDLE, queries in-app products at once, or waits in LOADING_WAITING_ONLY_BILLING_INITIALIZATION
 * until a billing listener sees initialization. The in-app query callbacks settle the state to
 * LOADED or IDLE, and the internalState setter is what tells status listeners.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.android.sdk.dynamic_screen.main.Error
import com.ralvalor.android.sdk.dynamic_screen.main.InAppProvider
import rendaria.CapabilityMatcher.RequirementsCapabilities
import rendaria.CapabilityMatcher.matchesRequirements
import java.util.UUID
import kotlin.math.abs

class DynamicConfigurationSynchronizer(
    private val appManifestManager: AppManifestManager,
    private val billingDelegate: BillingDelegate,
    private val debugManager: DebugController,
    private val distantIapPerformanceTrackingManager: DistantIapPerfTrackingListener,
    private val dynamicConfigurationSynchronizationApi: FileWriter2,
    private val dynamicConfigurationSynchronizationStorage: ElapsedTimeTracker,
    private val dynamicConfigurationSynchronizationStorageFile: DynamicConfigurationSynchronizationStorageFile,
    private val inAppProvider: InAppProvider,
    private val mainThreadPost: MainThreadExecutor,
    private val networkManager: TemplateProcessor,
    private val synchronizationPerformanceTrackingManager: AnalyticsTracker,
    private val timeManager: Clock,
    private val workerThreadPost: TaskExecutor,
    private val errorReporter: ErrorReporter
) : SyncController {
    /**
     * Finer-grained than SyncStatus: getStatus folds both in-progress states into SYNCHRONIZING,
     * so outside callers never see the billing wait as a status of its own.
     */
    enum class InternalState {
        IDLE,
        SYNCHRONIZING,
        // When we already have synchronized but we wait for billing initialization to be able to query IAP.
        LOADING_WAITING_ONLY_BILLING_INITIALIZATION,
        LOADED
    }

    companion object {
        /**
         * Base throttle for APPLICATION_SYNCHRONIZATION_CALL triggers; isMinDelayElapsed passes it
         * through debugManager.scaleTime before comparing.
         */
        private val minDelayBetweenSynchronizationTriggers = DynamicScreen.MIN_DELAY_BETWEEN_TWO_SYNCHRONIZATION_TRIGGER

        /**
         * Only INITIALIZED counts; any other initialization value keeps the synchronizer waiting
         * for billing.
         */
        private val BillingDelegate.isInitialized: Boolean
            get() = initialization == BillingDelegate.Initialization.INITIALIZED
    }

    /**
     * Kept free of duplicates by addStatusListener and notified in insertion order by the
     * internalState setter.
     */
    private val listeners = ArrayList<SyncController.StatusListener>()
    override fun getStatus(): SyncController.SyncStatus =
        when (internalState) {
            InternalState.IDLE -> {
                SyncController.SyncStatus.IDLE
            }
            InternalState.SYNCHRONIZING, InternalState.LOADING_WAITING_ONLY_BILLING_INITIALIZATION -> {
                SyncController.SyncStatus.SYNCHRONIZING
            }
            InternalState.LOADED -> {
                SyncController.SyncStatus.SYNCHRONIZED
            }
        }

    /**
     * Returns null in every state but LOADED, so a configuration already in storage stays hidden
     * while billing is awaited or its in-app products are still being queried.
     */
    override fun getDynamicConfiguration(): DynamicConfiguration? =
        if (getStatus() == SyncController.SyncStatus.SYNCHRONIZED) {
            dynamicConfigurationSynchronizationStorageFile.getDynamicConfiguration()
        } else {
            null
        }

    /**
     * Starts IDLE; every change goes through the private setter below, the only place listeners
     * are notified.
     */
    private var internalState = InternalState.IDLE
        private set(value) {
            if (field == value) {
                // Already the good state
                return
            }

            // Captured before the field changes so listeners receive the status being left, e.g.
            // going from IDLE to SYNCHRONIZING calls onStatusChanged(IDLE).
            val previousState = getStatus()
            field = value

            // The wait state maps to the same SYNCHRONIZING status anyway, and leaving it still
            // notifies: LOADED after the wait reports SYNCHRONIZING as the previous status.
            if (value == InternalState.LOADING_WAITING_ONLY_BILLING_INITIALIZATION) {
                // Do not notify while waiting for the billing initialization
                return
            }

            listeners.forEach {
                it.onStatusChanged(previousState)
            }
        }

    /**
     * Capabilities are the placement keys themselves plus every graph's capabilities; requirements
     * are the union of every graph's requirements. E.g. placement "home" with requirements {r1}
     * and capabilities {c1} gives requirements {r1} and capabilities {home, c1}; duplicates
     * collapse because both are sets.
     */
    private fun DynamicConfiguration.extractPlacementSets(): RequirementsCapabilities {
        val requirements = mutableSetOf<String>()
        val capabilities = mutableSetOf<String>()
        capabilities.addAll(navigationPack.placementKeyToNavigationGraph.keys)

        navigationPack.placementKeyToNavigationGraph.keys.forEach {
            val pageCapabilities = navigationPack.placementKeyToNavigationGraph.getValue(it)
            requirements.addAll(pageCapabilities.requirements)
            capabilities.addAll(pageCapabilities.capabilities)
        }

        return RequirementsCapabilities(
            requirements,
            capabilities
        )
    }

    override fun addStatusListener(listener: SyncController.StatusListener) {
        if (listeners.contains(listener)) {
            // Already contains
            return
        }

        listeners.add(listener)
    }

    override fun removeStatusListener(listener: SyncController.StatusListener) {
        listeners.remove(listener)
    }

    /**
     * A trigger arriving while synchronizing or waiting for billing is dropped, not queued; from
     * IDLE or LOADED a new run starts. The state changes on the calling thread before the worker
     * task is queued, so an immediate second call is already rejected.
     */
    override fun setSyncTrigger(from: SyncController.SyncTrigger) {
        when (internalState) {
            InternalState.SYNCHRONIZING, InternalState.LOADING_WAITING_ONLY_BILLING_INITIALIZATION -> {
                // Already synchronizing
                return
            }
            else -> {
            }
        }

        internalState = InternalState.SYNCHRONIZING

        // Track the performance of this synchronization
        val synchronizationPerformanceStartTime = timeManager.timeMillis
        val loadAttemptId = UUID.randomUUID().toString()
        synchronizationPerformanceTrackingManager.trackEvent(loadAttemptId)

        workerThreadPost.execute {
            try {
                // Validation runs before the download decision, so a stored configuration that no
                // longer fits the app manifest is cleared even when no download follows.
                cleanInvalidStorage()
                if (shouldSynchronize(from)) {
                    recordSynchronization(loadAttemptId, synchronizationPerformanceStartTime)
                } else {
                    // Without a download the existing storage is only inspected: a Failed load is
                    // tracked, anything else leaves no event.
                    reportDecodingFailure(loadAttemptId, synchronizationPerformanceStartTime)
                }
            } catch (e: DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationParsingException) {
                // Already tracked as decoding_failed and the storage cleared, so the sync ends IDLE
                // below and the worker thread stays alive for later triggers.
            }

            // Main thread
            mainThreadPost.post {
                // Storage decides the outcome rather than the branch taken: a failed download, a
                // cleared invalid storage and an empty storage all read as null and end IDLE.
                val dynamicConfiguration = dynamicConfigurationSynchronizationStorageFile.getDynamicConfiguration()
                val newState = if (dynamicConfiguration == null) {
                    InternalState.IDLE
                } else {
                    // Success
                    synchronizationPerformanceTrackingManager.trackTimedEvent(
                        loadAttemptId,
                        dynamicConfiguration.id,
                        timeManager.timeMillis - synchronizationPerformanceStartTime
                    )

                    // Synchronizing already done, now query IAPs if any, after waiting the billing status is initialized
                    if (billingDelegate.isInitialized) {
                        // Billing is already initialized, continue the synchronization
                        queryInAppPurchases()
                        // Leaves the state at SYNCHRONIZING; queryInAppPurchases or its callbacks
                        // set LOADED or IDLE later.
                        return@post
                    }

                    // Billing is not ready, wait for it
                    val billingListener = createBillingListener()
                    // The listener stays registered until it sees billing initialized while the
                    // state is the billing wait.
                    billingDelegate.addListener(billingListener)

                    InternalState.LOADING_WAITING_ONLY_BILLING_INITIALIZATION
                }

                // Reached only with IDLE or the wait state; the setter does not announce the wait
                // state.
                internalState = newState
            }
        }
    }

    /**
     * Storage that loads and passes both checks is kept untouched. Storage that loads but fails
     * them is cleared and the synchronization storage reset; a Failed load only resets the
     * synchronization storage; any other result returns without a reset.
     */
    private fun cleanInvalidStorage() {
        when (val storageResult = dynamicConfigurationSynchronizationStorageFile.loadResult()) {
            is DynamicConfigurationSynchronizationStorageFile.StorageResult.Loaded -> {
                // Storage is filled with a DynamicConfiguration model
                val appManifestRequirementsCapabilities = buildManifestPlacementSets()

                val dynamicConfigRequirementsCapabilities = storageResult.dynamicConfiguration.extractPlacementSets()

                // Both must hold: the requirements/capabilities match, and the configuration
                // covers every manifest placement.
                val isValid = matchesRequirements(
                    appManifestRequirementsCapabilities,
                    dynamicConfigRequirementsCapabilities
                ) && storageResult.dynamicConfiguration.matchesManifestPlacements()

                if (isValid) {
                    // Valid storage, nothing to clean
                    return
                }

                // Invalid storage, clean it
                dynamicConfigurationSynchronizationStorageFile.clear()
            }
            is DynamicConfigurationSynchronizationStorageFile.StorageResult.Failed -> {
                // Decoding failed, only reset the synchronization storage
            }
            else -> {
                // Storage has nothing, nothing to clean
                return
            }
        }
        // Reached only from the invalid Loaded case and the Failed case.
        dynamicConfigurationSynchronizationStorage.reset()
    }

    /**
     * Merges the requirement lists of all manifest placements into one set, e.g. {p1: [x, y], p2:
     * [y]} gives {x, y}; capabilities come straight from the manifest.
     */
    private fun buildManifestPlacementSets(): RequirementsCapabilities {
        val appManifest = appManifestManager.appManifest

        return RequirementsCapabilities(
            appManifest.placementKeyToRequirements.values.toList().flatten().toSet(),
            appManifest.capabilities
        )
    }

    /**
     * True when the configuration's placement keys include every manifest placement key; extra
     * placements in the configuration do not fail the check.
     */
    private fun DynamicConfiguration.matchesManifestPlacements(): Boolean {
        return PlacementChecker.containsAllPlacements(
            appManifestPlacements = appManifestManager.appManifest.placementKeyToRequirements.keys.toList(),
            localDynamicConfigurationPlacements = navigationPack.placementKeyToNavigationGraph.keys.toList()
        )
    }

    /**
     * Checks run in a fixed order: the debug force flag wins even without network, then a network
     * that is not ready blocks any download, and only then does the trigger decide. Retry and
     * onboarding triggers bypass the delay throttle.
     */
    private fun shouldSynchronize(trigger: SyncController.SyncTrigger): Boolean {
        if (debugManager.debugParams.isForceServerSynchronization) {
            // If we are in the debug mode, app always shows the latest version of the Dynamic Screen.
            return true
        }

        if (!networkManager.isReady()) {
            // Impossible to retrieve the screen. Fall back on the previously retrieved.
            return false
        }

        return when (trigger) {
            SyncController.SyncTrigger.APPLICATION_SYNCHRONIZATION_CALL -> {
                // If we can, update the version of the Dynamic Screen.
                isMinDelayElapsed()
            }
            SyncController.SyncTrigger.RETRY_BUTTON_CLICKED,
            SyncController.SyncTrigger.ON_BOARDING_MARKED_COMPLETED -> {
                true
            }
        }
    }

    /**
     * @param loadAttemptId used for performance tracking
     * @param synchronizationPerformanceStartTime used for performance tracking
     */
    private fun recordSynchronization(loadAttemptId: String, synchronizationPerformanceStartTime: Long) {
        // If a parsing exception escapes from here, the next line is skipped and the last
        // synchronization time keeps its earlier value.
        synchronizeFromServer(loadAttemptId, synchronizationPerformanceStartTime)
        // Reference time for isMinDelayElapsed; written after every download attempt that returns
        // normally, including failed fetches and the forced-failure debug path.
        dynamicConfigurationSynchronizationStorage.elapsedTime = timeManager.timeMillis
    }

    /**
     * @param loadAttemptId used for performance tracking
     * @param synchronizationPerformanceStartTime used for performance tracking
     */
    private fun synchronizeFromServer(loadAttemptId: String, synchronizationPerformanceStartTime: Long) {
        // A debug screen skips both clearing and downloading, so whatever is already stored is
        // only checked for a decoding failure.
        if (debugManager.debugParams.debugScreen != null) {
            reportDecodingFailure(
                loadAttemptId = loadAttemptId,
                synchronizationPerformanceStartTime = synchronizationPerformanceStartTime
            )
            return
        }

        // Clear the storage before.
        dynamicConfigurationSynchronizationStorageFile.clear()

        // Returns with the storage just cleared, so the main-thread step finds no configuration
        // and ends IDLE.
        if (debugManager.debugParams.isForceServerSynchronizationToFail) {
            return
        }

        // Get the retrieved file.
        val file = dynamicConfigurationSynchronizationStorageFile.getZipFile()

        // Expected to fill the storage file; extracting it tells whether it did.
        dynamicConfigurationSynchronizationApi.writeFile(file)

        // A failed extraction is tracked as fetch_failed with an empty detail and reported as an
        // error; storage stays empty, so the run ends IDLE.
        if (!dynamicConfigurationSynchronizationStorageFile.extractZip()) {
            synchronizationPerformanceTrackingManager.trackLabeledTimedEvent(
                loadAttemptId,
                "fetch_failed",
                "",
                timeManager.timeMillis - synchronizationPerformanceStartTime
            )
            errorReporter.notifyError(Error.Type.SynchronizationPatchManifestExtraction, "Cannot extract the synchronized configuration: ${file.name}")
            return
        }

        // After a successful extraction the new content is loaded here once; a decoding failure is
        // tracked, and a parsing exception escapes to the worker task.
        reportDecodingFailure(
            loadAttemptId = loadAttemptId,
            synchronizationPerformanceStartTime = synchronizationPerformanceStartTime
        )
    }

    /**
     * Only a Failed result is tracked; parsing exceptions are rethrown to the worker task, which
     * catches them, other failures are swallowed.
     */
    private fun reportDecodingFailure(
        loadAttemptId: String,
        synchronizationPerformanceStartTime: Long
    ) {
        when (val storageResult = dynamicConfigurationSynchronizationStorageFile.loadResult()) {
            is DynamicConfigurationSynchronizationStorageFile.StorageResult.Failed -> {
                // Decoding of the storage failed
                synchronizationPerformanceTrackingManager.trackLabeledTimedEvent(
                    loadAttemptId,
                    "decoding_failed",
                    storageResult.exception.message.orEmpty(),
                    timeManager.timeMillis - synchronizationPerformanceStartTime
                )

                when (val e = storageResult.exception) {
                    is DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationParsingException -> {
                        // Parsing errors are rethrown
                        throw e
                    }
                    else -> {
                    }
                }
            }
            else -> {
                // Nothing to report
                return
            }
        }
    }

    /**
     * Each call builds a new listener object; it removes itself once it acts, so one registration
     * serves one wait.
     */
    private fun createBillingListener(): BillingDelegate.Listener =
        object : BillingDelegate.Listener() {
            override fun onInitializationChanged() {
                super.onInitializationChanged()
                if (!billingDelegate.isInitialized) {
                    // Still not initialized
                    return
                }

                // Guards against acting after the wait has ended, e.g. on a later billing change
                // once the state is LOADED.
                if (internalState != InternalState.LOADING_WAITING_ONLY_BILLING_INITIALIZATION) {
                    // Not waiting for the initialization, ignore the event
                    return
                }

                // Billing is initialized, start querying IAPs
                queryInAppPurchases()

                // Remove the listener
                mainThreadPost.post {
                    // Removal runs as a separate main-thread task instead of inside this callback.
                    billingDelegate.removeListener(this)
                }
            }
        }

    /**
     * Preconditions enforced by check: status not yet SYNCHRONIZED and billing initialized;
     * storage must also hold a configuration for the !! below. SKUs from all page containers go
     * into one set, so a SKU listed by several pages is queried once.
     */
    private fun queryInAppPurchases() {
        check(getStatus() != SyncController.SyncStatus.SYNCHRONIZED)
        check(billingDelegate.isInitialized)

        val synchronizedDynamicConfiguration = dynamicConfigurationSynchronizationStorageFile.getDynamicConfiguration()!!

        // Extract all IDs from this synchronized content
        val allIapsToRetrieve = mutableSetOf<String>()

        synchronizedDynamicConfiguration.pageContainerUuidsToPageContainer.values.forEach {
            val pageAvailableSkus = it.availableSkus
            allIapsToRetrieve.addAll(pageAvailableSkus)
        }

        // A configuration without SKUs finishes at once, without any tracking or query.
        if (allIapsToRetrieve.isEmpty()) {
            // Nothing to retrieve
            internalState = InternalState.LOADED
            return
        }

        // Own timer and id, separate from the synchronization attempt, so the durations here cover
        // only the product query.
        val startTime = timeManager.timeMillis
        val trackingId = UUID.randomUUID().toString()
        distantIapPerformanceTrackingManager.trackLoadingStarted(
            synchronizedDynamicConfiguration.id,
            trackingId,
            allIapsToRetrieve.toList()
        )

        // Query the in-app products
        inAppProvider.queryInApp(
            allIapsToRetrieve.toList(),
            object : InAppProvider.QueryInAppCallback {
                override fun onSucceeded() {
                    distantIapPerformanceTrackingManager.trackLoadingSucceeded(
                        synchronizedDynamicConfiguration.id,
                        trackingId,
                        timeManager.timeMillis - startTime
                    )

                    internalState = InternalState.LOADED
                }

                override fun onFailed() {
                    distantIapPerformanceTrackingManager.trackLoadingFailed(
                        synchronizedDynamicConfiguration.id,
                        trackingId,
                        "",
                        timeManager.timeMillis - startTime
                    )

                    // The configuration stays in storage, but with IDLE getDynamicConfiguration
                    // returns null.
                    internalState = InternalState.IDLE
                }
            }
        )
    }

    private fun isMinDelayElapsed(): Boolean {
        val currentTime = timeManager.timeMillis

        // Get the last synchronization time
        val lastSyncTime = dynamicConfigurationSynchronizationStorage.elapsedTime

        // Gets the minimum delay
        val minDelay = debugManager.scaleTime(minDelayBetweenSynchronizationTriggers)

        // Strictly greater: with last sync 1000, now 61000 and a scaled delay of 60000, the
        // difference equals the delay and the result is false. abs makes a stored time later than
        // now count by its distance too.
        return abs(lastSyncTime - currentTime) > minDelay
    }
}

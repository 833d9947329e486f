/*
 * Holds the single live DynamicConfiguration for the SDK and backs it with a zip file and an
 * extracted folder under a fixed root inside the app's files directory. Loading prefers a
 * configuration assembled from debug parameters; only without one does it parse the JSON file in
 * the extracted folder, so extractZip must have run on the file at getZipFile before a stored
 * configuration can load. The currentConfiguration field is the shared state: a successful load
 * sets it, and clear, including the clear run after a failed parse, resets it. The getters only
 * read that field and never start a load.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile
import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams
import java.io.File
import java.io.IOException

/**
 * Stores the [DynamicConfiguration] on disk:
 *  - Provide the location of the zip file
 *  - Extract [DynamicConfiguration] from zip
 *  - Parse [DynamicConfiguration]
 *  - Delete all stored files
 *  - Reset current live configuration
 *
 * @property internalStorageApplicationFilesDir the directory holding the private storage folder of this SDK.
 * @property dynamicConfigurationParserManager the parser.
 * @property zipManager extracts the zip file.
 */

internal class DynamicConfigurationStorage(
    private val debugManager: DebugController,
    private val internalStorageApplicationFilesDir: File,
    private val dynamicConfigurationParserManager: ScreenParser,
    private val sdkVersionManager: NamedItem,
    private val zipManager: ZipExtractor
) : DynamicConfigurationSynchronizationStorageFile {

    /**
     * Names under the root folder: the zip and the extracted folder are siblings, and the JSON
     * file lives inside the extracted folder.
     */
    companion object {
        /** Name of the root folder that contains all stored files */
        private const val ROOT_FOLDER_NAME = "dynamic_screen_configuration"

        /** Filename of the zip file, that defines a unique configuration. */
        private const val ZIP_FILE_NAME = "ds3_dynamic_configuration.zip"

        /** Name of the folder containing the extracted configuration */
        private const val CONFIGURATION_FOLDER_NAME = "ds3_dynamic_configuration"

        /** Name of the dynamic screen configuration json file */
        private const val CONFIGURATION_JSON_NAME = "ds3_dynamic_configuration.json"
    }

    /**
     * Hold the current live configuration.
     * Is set by:
     *  - Loading a debug or stored configuration.
     *  - Requesting to clear and delete the stored configuration.
     */
    private var currentConfiguration : DynamicConfiguration? = null


    /**
     * Create a dynamic screen configuration object locally.
     * Is null if there is no debug screen defined.
     *
     */
    private fun createDebugConfiguration(): DynamicConfiguration? {
        // Without a debug screen the method returns null at once, and loadDynamicConfiguration
        // falls back to the stored files.
        val debugScreen = debugManager.debugParams.debugScreen ?: return null

        // Keyed by pageContainerUuid; if two debug containers share an id, the one later in
        // debugPageContainers replaces the earlier at the assignment below.
        val pageContainers = HashMap<String, DynamicConfiguration.PageContainer>()
        debugScreen.debugPageContainers.forEach { debugPageContainer ->
            val pageContainerId = debugPageContainer.pageContainerUuid
            val pageContainer: DynamicConfiguration.PageContainer = when (debugPageContainer) {
                is DebugParams.DebugPageContainer.SinglePageContainer -> {
                    // Page ids are built from the layout resource, so a layoutResPage of 7 gives
                    // single_page_7, and two containers using the same layout get the same page
                    // id.
                    DynamicConfiguration.SinglePageContainer(
                        pageContainerUuid = pageContainerId,
                        page = DynamicConfiguration.Page(
                            pageUuid = "single_page_${debugPageContainer.page.layoutResPage}",
                            pageLayoutContent = Value.IntValue(
                                layoutRes = debugPageContainer.page.layoutResPage
                            ),
                            capabilities = debugPageContainer.page.capabilities
                        ),
                        orientation = when (debugPageContainer.orientation) {
                            // The when is used as a value, so it must cover every debug
                            // orientation; each maps to the same-named configuration orientation.
                            DebugParams.DebugPageContainer.Orientation.LANDSCAPE ->
                                DynamicConfiguration.Orientation.LANDSCAPE
                            DebugParams.DebugPageContainer.Orientation.PORTRAIT ->
                                DynamicConfiguration.Orientation.PORTRAIT
                            DebugParams.DebugPageContainer.Orientation.BOTH ->
                                DynamicConfiguration.Orientation.BOTH
                        },
                        availableSkus = debugPageContainer.availableSkus,
                        editorVersion = sdkVersionManager.name
                    )
                }

                is DebugParams.DebugPageContainer.HorizontalMultiPagePageContainer -> {
                    // The foreground page becomes firstPage and the background page secondPage,
                    // with prefixes foreground_page_ and background_page_; static and moving pages
                    // keep their list order, and the swipeable flag is passed on as splitLayout.
                    DynamicConfiguration.SplitPageContainer(
                        pageContainerUuid = pageContainerId,
                        firstPage = DynamicConfiguration.Page(
                            pageUuid = "foreground_page_${debugPageContainer.foregroundPage.layoutResPage}",
                            pageLayoutContent = Value.IntValue(
                                layoutRes = debugPageContainer.foregroundPage.layoutResPage
                            ),
                            capabilities = debugPageContainer.foregroundPage.capabilities
                        ),
                        secondPage = DynamicConfiguration.Page(
                            pageUuid = "background_page_${debugPageContainer.backgroundPage.layoutResPage}",
                            pageLayoutContent = Value.IntValue(
                                layoutRes = debugPageContainer.backgroundPage.layoutResPage
                            ),
                            capabilities = debugPageContainer.backgroundPage.capabilities
                        ),
                        staticPages = debugPageContainer.staticPages.map { page ->
                            DynamicConfiguration.Page(
                                pageUuid = "static_page_${page.layoutResPage}",
                                pageLayoutContent = Value.IntValue(layoutRes = page.layoutResPage),
                                capabilities = page.capabilities
                            )
                        },
                        movingPages = debugPageContainer.movingPages.map { page ->
                            DynamicConfiguration.Page(
                                pageUuid = "moving_page_${page.layoutResPage}",
                                pageLayoutContent = Value.IntValue(layoutRes = page.layoutResPage),
                                capabilities = page.capabilities
                            )
                        },
                        splitLayout = debugPageContainer.swipeable,
                        orientation = when (debugPageContainer.orientation) {
                            DebugParams.DebugPageContainer.Orientation.LANDSCAPE ->
                                DynamicConfiguration.Orientation.LANDSCAPE
                            DebugParams.DebugPageContainer.Orientation.PORTRAIT ->
                                DynamicConfiguration.Orientation.PORTRAIT
                            DebugParams.DebugPageContainer.Orientation.BOTH ->
                                DynamicConfiguration.Orientation.BOTH
                        },
                        availableSkus = debugPageContainer.availableSkus,
                        editorVersion = sdkVersionManager.name
                    )
                }
            }

            pageContainers[pageContainerId] = pageContainer
        }

        // DynamicConfiguration.NavigationPack
        val debugAndroidNavigationGraphs = HashMap<String, DynamicConfiguration.NavigationGraph>()

        // One navigation graph per placement key, with ids derived from the key: a key of home
        // yields debug_android_navigation_graph_home; rootPageContainerUuid and the target map are
        // taken as given, with no check that they name a container in pageContainers.
        debugScreen.placementKeyToDebugNavigationGraph.forEach { entry ->
            val navigationContext = entry.key
            val debugNavigationGraph = entry.value
            // Debug graphs have neither requirements nor capabilities, so both lists are empty.
            val navigationGraph = DynamicConfiguration.NavigationGraph(
                uuid = "debug_android_navigation_graph_$navigationContext",
                rootPageContainerUuid = debugNavigationGraph.rootPageContainerUuid,
                requirements = emptyList(),
                capabilities = emptyList(),
                navigationTargetToPageContainerUuid = debugNavigationGraph
                    .navigationTargetToPageContainerUuid
            )
            debugAndroidNavigationGraphs[navigationContext] = navigationGraph
        }

        // Debug configurations carry no extra keys.
        val variables = emptyMap<String, String>()
        val navigationPack = DynamicConfiguration.NavigationPack(
            navigationPackId = "debug_android_navigation_pack_id",
            placementKeyToNavigationGraph = debugAndroidNavigationGraphs
        )

        // Pack and configuration ids are fixed strings, so every debug configuration built here
        // has the same id.
        return DynamicConfiguration(
            id = "debug_android_dynamic_configuration_id",
            extraKeys = variables,
            navigationPack = navigationPack,
            pageContainerUuidsToPageContainer = pageContainers
        )
    }

    /**
     * Deletes the whole root folder, which holds both the zip and the extracted configuration; if
     * deletion fails it throws before resetting currentConfiguration, so the old configuration
     * stays live.
     */
    override fun clear() {
        // Delete the root folder on disk
        val diskStorage = getRootFolder()
        // getRootFolder creates the folder, so this check is false only when mkdirs did not
        // succeed.
        if (diskStorage.exists()) {
            val isDeleted = diskStorage.deleteRecursively()
            if (!isDeleted) {
                throw IllegalStateException("Delete rootFolder failed. ${diskStorage.canonicalPath}")
            }
        }

        // Invalidate the current config
        currentConfiguration = null
    }

    /**
     * @return The folder into which the configuration zip file is extracted.
     */
    private fun getConfigurationFolder(): File =
        File(getRootFolder(), CONFIGURATION_FOLDER_NAME)

    /**
     * @return The root folder of the SDK storage, created if it does not exist.
     */
    private fun getRootFolder(): File {
        // Every call recreates the root when it is missing, which is why getZipFile and getFolder
        // work again right after clear removed it; the result of mkdirs is not checked.
        return File(internalStorageApplicationFilesDir, ROOT_FOLDER_NAME).apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    /**
     * Returns only what the last load stored; null before any load and after clear.
     */
    override fun getDynamicConfiguration(): DynamicConfiguration? = currentConfiguration

    override fun getFolder(): File = getConfigurationFolder()

    override fun hasDynamicConfiguration(): Boolean = currentConfiguration != null

    /**
     * A missing extracted folder means nothing is stored yet and yields null rather than Failed;
     * any other failure, including parse errors, becomes Failed with its exception, and a debug or
     * parsed configuration becomes Loaded.
     */
    override fun loadResult(): DynamicConfigurationSynchronizationStorageFile.StorageResult? =
        when (val loadResult = loadDynamicConfiguration()) {
            is DynamicConfigurationSynchronizationStorageFile.LoadResult.Success ->
                DynamicConfigurationSynchronizationStorageFile.StorageResult.Loaded(loadResult.dynamicConfiguration)
            is DynamicConfigurationSynchronizationStorageFile.LoadResult.Failure ->
                if (loadResult.exception is DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationFolderDoesNotExistException) null
                else DynamicConfigurationSynchronizationStorageFile.StorageResult.Failed(loadResult.exception)
        }

    /**
     * Extracts the zip at getZipFile into the configuration folder and returns the extractor's
     * result; only IOException is turned into false, other exceptions propagate, and
     * currentConfiguration is left as it was until loadDynamicConfiguration runs.
     */
    override fun extractZip(): Boolean {
        val zipTargetFile = getZipFile()
        val targetFolder = getConfigurationFolder()
        return try {
            zipManager.extractFile(zipTargetFile, targetFolder)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * @return the [File] where the configuration zip file will be stored.
     */
    override fun getZipFile(): File {
        // Calling this also creates the root folder if it is missing, so the returned path's
        // parent exists for writing.
        val folder = getRootFolder()
        return File(folder, ZIP_FILE_NAME)
    }

    /**
     * The debug configuration is rebuilt on every call and always wins over stored files, even
     * when an extracted folder exists.
     */
    override fun loadDynamicConfiguration(): DynamicConfigurationSynchronizationStorageFile.LoadResult {
        val debugConfiguration = createDebugConfiguration()
        if (debugConfiguration != null) {
            currentConfiguration = debugConfiguration
            return DynamicConfigurationSynchronizationStorageFile.LoadResult.Success(debugConfiguration)
        }

        val configurationFolder = getConfigurationFolder()
        // Only the folder's existence is checked here; whether the JSON file inside exists is not
        // checked before parseFile.
        if (!configurationFolder.exists()) {
            return DynamicConfigurationSynchronizationStorageFile.LoadResult.Failure(
                DynamicConfigurationSynchronizationStorageFile
                    .DynamicConfigurationFolderDoesNotExistException()
            )
        }
        val configuration = File(configurationFolder, CONFIGURATION_JSON_NAME)

        return try {
            val loadedConfiguration = dynamicConfigurationParserManager.parseFile(configuration)
            currentConfiguration = loadedConfiguration
            DynamicConfigurationSynchronizationStorageFile.LoadResult.Success(loadedConfiguration)
        } catch (exception: Exception) {
            // A configuration that fails to parse is discarded with all stored files, so a later
            // load without debug parameters reports the folder as missing; if the deletion itself
            // fails, clear's IllegalStateException escapes instead of this Failure.
            clear()
            DynamicConfigurationSynchronizationStorageFile.LoadResult.Failure(
                DynamicConfigurationSynchronizationStorageFile
                    .DynamicConfigurationParsingException(exception.message, exception)
            )
        }
    }
}

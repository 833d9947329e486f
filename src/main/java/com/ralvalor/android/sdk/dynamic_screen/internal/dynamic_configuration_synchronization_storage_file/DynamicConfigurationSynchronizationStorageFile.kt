package com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file

import rendaria.DynamicConfiguration
import java.io.File

/**
 * Storage file of the synchronized dynamic configuration.
 */
interface DynamicConfigurationSynchronizationStorageFile {

    /**
     * Sealed class represents result of dynamic configuration file reading.
     */
    sealed class LoadResult {
        /**
         * Loading reports failure as a value instead of throwing, so callers must handle both
         * branches.
         */
        data class Success(val dynamicConfiguration: DynamicConfiguration) : LoadResult()
        /**
         * Failure only carries DynamicConfigurationLoadException subtypes, such as a missing
         * folder or a parsing error.
         */
        data class Failure(val exception: DynamicConfigurationLoadException) : LoadResult()
    }

    /**
     * Result of reading the storage for the synchronizer: null stands for an empty storage.
     */
    sealed class StorageResult {
        data class Loaded(val dynamicConfiguration: DynamicConfiguration) : StorageResult()
        data class Failed(val exception: DynamicConfigurationLoadException) : StorageResult()
    }

    /**
     * Base class for load exceptions.
     */
    abstract class DynamicConfigurationLoadException(
        message: String? = null,
        cause: Throwable? = null
    ) : Exception(message, cause)

    /**
     * Raised when the dynamic configuration folder does not exist.
     */
    class DynamicConfigurationFolderDoesNotExistException : DynamicConfigurationLoadException()

    /**
     * Raised when the dynamic configuration could not be parsed.
     */
    class DynamicConfigurationParsingException(
        message: String? = null,
        cause: Throwable? = null
    ) : DynamicConfigurationLoadException(message, cause)

    /**
     * The folder where synchronized files for this item are stored.
     */
    fun getFolder(): File

    /**
     * Clear all storage associated to this item.
     */
    fun clear()

    /**
     * @return the result of loading the dynamic configuration of this synchronized storage.
     */
    fun loadDynamicConfiguration(): LoadResult

    /**
     * @return the last loaded data of this synchronized storage.
     */
    fun getDynamicConfiguration(): DynamicConfiguration?

    /**
     * @return true if a dynamic configuration is available.
     */
    fun hasDynamicConfiguration(): Boolean

    /**
     * @return the result of loading the stored dynamic configuration, null when nothing is stored.
     */
    fun loadResult(): StorageResult?

    /**
     * @return the file the configuration zip is downloaded to.
     */
    fun getZipFile(): File

    /**
     * Extracts the downloaded zip file into the folder.
     * @return true if the zip could be extracted.
     */
    fun extractZip(): Boolean
}

package rendaria

import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile

class DynamicConfigurationSynchronizationStorageFileFactory  {
    /**
     * Builds the storage from ServiceLocator state, so ServiceLocator must be initialised first.
     * Each call creates a new text file loader.
     */
    fun createStorageFile(): DynamicConfigurationSynchronizationStorageFile {
        val debugController = ServiceLocator.debugController

        val filesFolder = ServiceLocator.context.filesDir

        val textFileLoader = TextFileLoaderFactory().createLoader()

        val sdkVersionManager = ServiceLocator.sdkVersionManager

        val zipExtractor = ServiceLocator.zipExtractor

        return DynamicConfigurationStorage(
            debugController = debugController,
            filesFolder = filesFolder,
            screenParser = textFileLoader,
            sdkVersionManager = sdkVersionManager,
            zipExtractor = zipExtractor
        )
    }
}

/*
 * Creates the DynamicConfigurationStorage used for dynamic configuration synchronization, wiring
 * it to the app's internal files folder and to services shared through DynamicScreenGraphInternal.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile

class DynamicConfigurationSynchronizationStorageFileFactory  {
    /**
     * Builds the storage from DynamicScreenGraphInternal state, so DynamicScreenGraphInternal must be initialised first.
     * Each call creates a new text file loader.
     */
    fun createStorageFile(): DynamicConfigurationSynchronizationStorageFile {
        val debugController = DynamicScreenGraphInternal.debugController

        // Context.filesDir is the app's private internal storage directory.
        val filesFolder = DynamicScreenGraphInternal.context.filesDir

        // A new loader from TextFileLoaderFactory fills the storage's parser role.
        val textFileLoader = TextFileLoaderFactory().createLoader()

        // namedItem acts as the SDK version source, as it does in the tracker factory.
        val sdkVersionManager = DynamicScreenGraphInternal.namedItem

        val zipExtractor = DynamicScreenGraphInternal.zipExtractor

        return DynamicConfigurationStorage(
            debugManager = debugController,
            internalStorageApplicationFilesDir = filesFolder,
            dynamicConfigurationParserManager = textFileLoader,
            sdkVersionManager = sdkVersionManager,
            zipManager = zipExtractor
        )
    }
}

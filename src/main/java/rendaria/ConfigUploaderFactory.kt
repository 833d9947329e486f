/*
 * Builds a configuration uploader from dependencies held in DynamicScreenGraphInternal.
 */
package rendaria

class ConfigUploaderFactory {
    /**
     * Each call makes a new DynamicConfigUploader and reads every dependency from
     * DynamicScreenGraphInternal at the moment of the call.
     */
    fun createUploader(): FileWriter2 = DynamicConfigUploader(
        baseConfig = DynamicScreenGraphInternal.config,
        applicationTokenManager = DynamicScreenGraphInternal.appTokenSource,
        applicationVersionManager = DynamicScreenGraphInternal.versionNameProvider,
        mobileServicesDelegate = DynamicScreenGraphInternal.mobileServicesDelegate,
        appManifestManager = DynamicScreenGraphInternal.appManifestManager,
        networkManager = DynamicScreenGraphInternal.templateProcessor,
        sdkVersionManager = DynamicScreenGraphInternal.namedItem
    )
}

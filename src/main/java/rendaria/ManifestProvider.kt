/*
 * Assembles an AppManifest from the installation, SDK version, locale and smallest-width
 * providers, plus the capabilities and placement requirements given at construction. The
 * capabilities and requirements are turned into common identifier strings once, in the
 * constructor. The other fields are read again from their providers each time getAppManifest runs.
 */
package rendaria

import android.content.Context
import com.ralvalor.android.sdk.dynamic_screen.main.Capability
import com.ralvalor.android.sdk.dynamic_screen.main.Requirement

class ManifestProvider(
    private val context: Context,
    private val deviceDensityManager: DensityProvider,
    private val deviceLanguageManager: LocaleCodeProvider,
    private val deviceSmallestWidthManager: SmallestWidthProvider,
    private val installationIdManager: InstallationIdProvider,
    private val sdkVersionManager: NamedItem,
    capabilities: Set<Capability>,
    placementKeyToRequirements: Map<String, Set<Requirement>>
) : AppManifestManager {

    /**
     * Mapping into a set means two capabilities with the same common identifier collapse into one
     * entry.
     */
    private val capabilityIds: Set<String> =
        capabilities.mapTo(mutableSetOf()) { it.toCommonIdentifier() }

    /**
     * Keeps the placement keys and converts each requirement set to identifier strings, merging
     * duplicates in the same way.
     */
    private val placementRequirementIds: Map<String, Set<String>> =
        placementKeyToRequirements.mapValues { (_, requirements) ->
            requirements.mapTo(mutableSetOf()) { it.toCommonIdentifier() }
        }

    private fun getAppVersionName(): String {
        val packageName = context.packageName
        // The !! throws NullPointerException if the package info reports no version name.
        return context.packageManager.getPackageInfo(packageName, 0).versionName!!
    }

    /**
     * Returns a new AppManifest on each call, but every call shares the same precomputed
     * capability and requirement collections.
     */
    override fun getAppManifest(): AppManifest {
        return AppManifest(
            installationId = installationIdManager.installationId,
            appVersionName = getAppVersionName(),
            dsSdkVersion = sdkVersionManager.name,
            placementKeyToRequirements = placementRequirementIds,
            capabilities = capabilityIds,
            qualifierLocale = deviceLanguageManager.localeCode,
            qualifierScreenSizeCategory = deviceSmallestWidthManager.smallestWidth
        )
    }
}

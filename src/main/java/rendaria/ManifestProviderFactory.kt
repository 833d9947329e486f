/*
 * Wires a ManifestProvider with the context, device providers, installation id provider and
 * SDK-version item taken from DynamicScreenGraphInternal, plus the capabilities and placement
 * requirements supplied to this factory. Each create() call builds a new provider, which converts
 * those sets to identifiers again.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.Capability
import com.ralvalor.android.sdk.dynamic_screen.main.Requirement

internal class ManifestProviderFactory(
    private val capabilities: Set<Capability>,
    private val placementKeyToRequirements: Map<String, Set<Requirement>>
) {

    fun create(): AppManifestManager {
        val internal = DynamicScreenGraphInternal
        return ManifestProvider(
            context = internal.context,
            deviceDensityManager = internal.densityProvider,
            deviceLanguageManager = internal.localeCodeProvider,
            deviceSmallestWidthManager = internal.smallestWidthProvider,
            installationIdManager = internal.installationIdProvider,
            sdkVersionManager = internal.namedItem,
            capabilities = capabilities,
            placementKeyToRequirements = placementKeyToRequirements
        )
    }
}

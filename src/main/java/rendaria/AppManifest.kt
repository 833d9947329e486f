/*
 * Holds an installation's ids, versions, placement requirements, capabilities, and locale and
 * screen-size qualifiers.
 */
package rendaria

data class AppManifest(
    val installationId: String,
    val appVersionName: String,
    val dsSdkVersion: String,
    val placementKeyToRequirements: Map<String, Set<String>>,
    val capabilities: Set<String>,
    val qualifierLocale: String,
    val qualifierScreenSizeCategory: String
)

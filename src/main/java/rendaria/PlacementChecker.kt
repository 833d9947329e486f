package rendaria

internal object PlacementChecker {
    /**
     * @return true if the local dynamic configuration contains all the placements of the app manifest
     */
    fun containsAllPlacements(
        appManifestPlacements: List<String>,
        localDynamicConfigurationPlacements: List<String>
    ): Boolean {
        // Extra local placements are allowed; an empty manifest list always matches.
        val isFullMatched = localDynamicConfigurationPlacements.containsAll(appManifestPlacements)

        return isFullMatched
    }
}

package com.ralvalor.sdk.publishing

import android.content.Context

/**
 * Used to provide the required information for app initialization process.
 */
class Configuration private constructor(
    internal val context: Context,
    internal val dynamicScreenPlacementKeys: List<String>,
    internal val dynamicScreenCapabilities: List<DynamicScreenCapability>,
    internal val dynamicScreenPlacementToRequirements: Map<String, Set<DynamicScreenRequirement>>,
    internal val dynamicScreenDebugLayoutRes: List<Int>
) {
    
    /**
     * A builder class for creating Configuration.
     */
    class Builder {
        
        /**
         * Capabilities keep insertion order and may repeat; requirements are grouped per placement
         * with no duplicates in a set.
         */
        private val dynamicScreenCapabilities = mutableListOf<DynamicScreenCapability>()
        private val dynamicScreenPlacementToRequirements =
            hashMapOf<String, Set<DynamicScreenRequirement>>()
        private var debugLayoutRes: List<Int> = emptyList()
        
        fun addDynamicScreenCapability(
            dynamicScreenCapability: DynamicScreenCapability
        ) = apply {
            dynamicScreenCapabilities += dynamicScreenCapability
        }
        
        fun addDynamicScreenRequirement(
            placement: String,
            requirement: DynamicScreenRequirement
        ) = apply {
            // Copies the existing set before adding, so a set already stored under this placement
            // is replaced rather than changed in place.
            val requirements = if (dynamicScreenPlacementToRequirements.containsKey(placement)) {
                dynamicScreenPlacementToRequirements.getValue(placement).toHashSet()
            } else {
                hashSetOf()
            }
            requirements += requirement
            dynamicScreenPlacementToRequirements[placement] = requirements
        }
        
        /**
         * For debugging purpose only: the app's five layouts of the debug screen, which then replaces the
         * synchronized configuration.
         */
        fun debugLayoutId(layoutId: List<Int>) = apply {
            debugLayoutRes = layoutId
        }
        
        /**
         * Create a configuration object to be used during
         * [Mwm.initialize].
         *
         * @param context Android context.
         *
         * @return a [Configuration] object.
         */
        fun build(context: Context, dynamicScreenPlacementKeys: List<String>) = Configuration(
            context,
            dynamicScreenPlacementKeys,
            dynamicScreenCapabilities,
            dynamicScreenPlacementToRequirements,
            debugLayoutRes
        )
    }
}

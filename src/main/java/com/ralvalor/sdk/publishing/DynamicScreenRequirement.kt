/*
 * Maps the public requirement types onto the dynamic_screen library. convertToDynamicScreen
 * dispatches on the sealed subtype. OrientationRequirement.convert maps its public Orientation to
 * the library enum of the same name and wraps it in the library's OrientationRequirement.
 */
package com.ralvalor.sdk.publishing

import com.ralvalor.android.sdk.dynamic_screen.main.Requirement

sealed class DynamicScreenRequirement {
    
    class OrientationRequirement(
        private val orientation: Orientation
    ) : DynamicScreenRequirement() {
        
        enum class Orientation {
            
            PORTRAIT, LANDSCAPE;
            
            /**
             * Adding an enum constant makes this when non-exhaustive, so it must gain a branch.
             */
            internal fun convertInternal() = when (this) {
                PORTRAIT -> com.ralvalor.android.sdk.dynamic_screen.main.OrientationRequirement.Orientation.PORTRAIT
                LANDSCAPE -> com.ralvalor.android.sdk.dynamic_screen.main.OrientationRequirement.Orientation.LANDSCAPE
            }
        }
        
        internal fun convert(): com.ralvalor.android.sdk.dynamic_screen.main.OrientationRequirement {
            return com.ralvalor.android.sdk.dynamic_screen.main.OrientationRequirement(
                orientation.convertInternal()
            )
        }
    }
    
    internal fun convertToDynamicScreen(): Requirement {
        return when (this) {
            is OrientationRequirement -> convert()
        }
    }
}

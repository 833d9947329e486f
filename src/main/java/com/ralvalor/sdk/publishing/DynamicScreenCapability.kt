/*
 * Maps the public capability types onto the dynamic_screen library's classes. convert dispatches
 * on the sealed subtype, and each subtype's convertInternal builds the matching library object
 * from its stored version or view class.
 */
package com.ralvalor.sdk.publishing

import android.view.View
import com.ralvalor.android.sdk.dynamic_screen.main.Capability

sealed class DynamicScreenCapability {
    
    class AndroidApplicationCapability(
        private val version: Int
    ) : DynamicScreenCapability() {
        
        internal fun convertInternal() =
            com.ralvalor.android.sdk.dynamic_screen.main.AndroidApplicationCapability(version)
    }
    
    class CustomViewCapability<T : View>(
        private val clazz: Class<T>
    ) : DynamicScreenCapability() {
        
        internal fun convertInternal() =
            com.ralvalor.android.sdk.dynamic_screen.main.CustomViewCapability(clazz)
    }
    
    /**
     * Because the class is sealed, this when covers every subtype without an else branch.
     */
    internal fun convert(): Capability {
        return when (this) {
            is AndroidApplicationCapability -> convertInternal()
            is CustomViewCapability<*> -> convertInternal()
        }
    }
}

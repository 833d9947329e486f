/*
 * Reports which mobile services platform the device uses, with a ready-made fallback delegate.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

import kotlin.jvm.JvmStatic

interface MobileServicesDelegate {

    enum class MobileServices {
        HMS,
        OTHER
    }

    val mobileServices: MobileServices

    companion object {
        /**
         * Fallback that always reports OTHER, never HMS.
         */
        @JvmStatic
        val dummy: MobileServicesDelegate = object : MobileServicesDelegate {
            override val mobileServices: MobileServices
                get() = MobileServices.OTHER
        }
    }
}

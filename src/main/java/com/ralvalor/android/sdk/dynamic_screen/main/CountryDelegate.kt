/*
 * Exposes a Country value that is either CHINA or OTHER; the static dummy instance always returns
 * OTHER.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

interface CountryDelegate {

    enum class Country {
        CHINA, OTHER
    }

    val country: Country

    companion object {
        /**
         * Lets Java code read dummy as a static getter.
         */
        @JvmStatic
        val dummy: CountryDelegate = object: CountryDelegate {
            override val country: Country
                get() = Country.OTHER

        }
    }
}

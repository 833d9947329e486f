/*
 * Pairs an error category with a free-text message; each category's errorName spells its
 * constant's name.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

data class Error(val type: Type, val message: String) {
    enum class Type(val errorName: String) {
        SynchronizationPatchManifestExtraction("SynchronizationPatchManifestExtraction"),
        CustomScreenFailed("CustomScreenFailed"),
        OnBoardingFailed("OnBoardingFailed")
    }
}

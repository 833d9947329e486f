package com.ralvalor.android.sdk.dynamic_screen.main

/**
 * Backs price lookups by sku; initialize swaps in a throwing stub when none is given.
 */
interface InAppProvider {

    /**
     * Neither outcome carries data; results are read afterwards through getInApp.
     */
    interface QueryInAppCallback {
        fun onSucceeded()
        fun onFailed()
    }

    /**
     * Force a call to billing api query all In App in skus.
     *
     */
    fun queryInApp(skus: List<String>, callback: QueryInAppCallback)

    /**
     * Get Inapp from current memory
     * @param sku Product id
     */
    fun getInApp(sku: String): InApp?
}

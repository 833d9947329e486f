/*
 * Notified by AccountHelper when its one-time initialization finishes, successful or not.
 */
package com.ralvalor.sdk.appkits.helper.account

interface AccountHelperListener {

    fun onAccountHelperInitialized()
}

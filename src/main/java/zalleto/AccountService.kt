/*
 * Defines the account layer: initialization with billing, listener registration, the premium
 * check, access to the AccountManager, and status values. Listeners hear about user changes and
 * about initialization completing.
 */
package zalleto

import com.ralvalor.sdk.accountkit.AccountManager

interface AccountService {
    fun initialize(billingManager: BillingFacade)
    fun addListener(listener: AccountListener)
    fun removeListener(listener: AccountListener)
    fun isPremium(): Boolean
    fun getAccountManager2(): AccountManager
    fun getStatus(): AccountStatus

    interface AccountListener {
        fun onUserChanged()
        fun onAccountInitialized()
    }

    enum class AccountStatus {
        IDLE,
        NOT_INITIALIZED,
        INITIALIZING,
        INITIALIZED
    }
}

/*
 * Exposes an AccountManager built from the base config, and tracks initialization state, premium
 * status and listeners. initialize must run first: it marks the object initialized, registers the
 * user-changed listener and starts AccountHelper. AccountHelper's initialized callback is then
 * passed on to every registered listener. A user is premium when any of their features has an id
 * in the bundle's accountFeaturesUnlock list. User changes reach listeners only while that check
 * holds.
 */
package zalleto

import android.util.Log
import com.ralvalor.sdk.accountkit.AccountManager
import com.ralvalor.sdk.accountkit.AccountModule
import com.ralvalor.sdk.appkits.helper.account.AccountHelper
import com.ralvalor.sdk.appkits.helper.account.AccountHelperListener

class AccountManagerImpl(
    private val baseConfigManager: BaseConfigManager,
    private val bundleManager: BundleProvider
) : AccountService {

    private var initialized = false
    private val listeners = mutableListOf<AccountService.AccountListener>()
    /**
     * Both listener objects are created once at construction, so the same instances are the ones
     * registered in initialize.
     */
    private val accountHelperListener = createAccountHelperListener()
    private val userChangedListener = createUserChangedListener()
    /**
     * AccountModule is built on first access, from initialize, getAccountManager2 or a premium
     * check.
     */
    private val accountManager by lazy { createAccountManager() }

    private fun createAccountHelperListener() = object : AccountHelperListener {
        override fun onAccountHelperInitialized() {
            listeners.forEach { it.onAccountInitialized() }
        }
    }

    private fun createUserChangedListener() = AccountManager.OnUserChangedListener {
        notifyUserChanged()
    }

    private fun createAccountManager(): AccountManager {
        return AccountModule(
            baseConfigManager.baseConfig, ::logError
        ).accountManager
    }

    override fun getAccountManager2(): AccountManager = accountManager

    override fun getStatus(): AccountService.AccountStatus {
        // Reports IDLE until initialize has run, whatever AccountHelper reports. This method never
        // returns NOT_INITIALIZED.
        if (!initialized) return AccountService.AccountStatus.IDLE
        return if (AccountHelper.isInitialized()) {
            AccountService.AccountStatus.INITIALIZED
        } else {
            AccountService.AccountStatus.INITIALIZING
        }
    }

    override fun isPremium(): Boolean {
        return hasPremiumFeature()
    }

    override fun initialize(billingManager: BillingFacade) {
        // The flag is set before AccountHelper starts, so getStatus reports INITIALIZING until
        // AccountHelper says it has finished.
        initialized = true
        accountManager.registerOnUserChangedListener(userChangedListener)
        AccountHelper.addListener(accountHelperListener)
        AccountHelper.initialize(
            accountManager,
            billingManager.billingManager
        )
    }

    override fun addListener(listener: AccountService.AccountListener) {
        // A duplicate listener is ignored, so each listener gets each callback once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: AccountService.AccountListener) {
        listeners.remove(listener)
    }

    private fun hasPremiumFeature(): Boolean {
        // A user with no features yields false.
        return accountManager.currentUser.features.any { feature ->
            bundleManager.getBundle().accountFeaturesUnlock.contains(feature.featureId)
        }
    }

    private fun notifyUserChanged() {
        // A change to a non-premium user notifies no listener.
        if (hasPremiumFeature()) {
            listeners.forEach { it.onUserChanged() }
        }
    }

    companion object {
        private const val TAG = "AccountManagerImpl"

        /**
         * Passed to AccountModule as its error callback, and writes the identifier and reason to
         * the error log.
         */
        private fun logError(identifier: String, reason: String?) {
            Log.e(TAG, "Error in AccountModule, identifier: $identifier, reason: $reason")
        }
    }
}

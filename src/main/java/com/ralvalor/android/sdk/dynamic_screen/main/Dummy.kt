/*
 * Supplies fixed implementations of the account, ads reward, billing, in-app, listener and user
 * qualifier interfaces, whose callbacks all complete at once with success or completion. Nothing
 * here keeps state: listener registration is ignored, so no events are ever pushed back. Each
 * member is a separate singleton.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

import android.app.Activity

/**
 * The dummy holder.
 */
object Dummy {
    /**
     * The account delegate.
     */
    @JvmStatic
    val accountDelegate = object : AccountDelegate {
        // Both login variants report success synchronously on the calling thread, without reading
        // the activity, authentication type or credentials.
        override fun handleLogin(
            activity: Activity,
            authenticationType: AuthenticationType,
            loginCompletion: AccountDelegate.LoginCompletion
        ) {
            loginCompletion.succeeded()
        }

        override fun handleLogin(
            activity: Activity,
            email: String,
            password: String,
            loginCompletion: AccountDelegate.LoginCompletion
        ) {
            loginCompletion.succeeded()
        }

        // Registration succeeds whatever termsAccepted holds, including false.
        override fun handleRegister(
            activity: Activity,
            authenticationType: AuthenticationType,
            termsAccepted: Boolean,
            registerCompletion: AccountDelegate.RegisterCompletion
        ) {
            registerCompletion.succeeded()
        }

        override fun handleRegister(
            activity: Activity,
            email: String,
            password: String?,
            termsAccepted: Boolean,
            registerCompletion: AccountDelegate.RegisterCompletion
        ) {
            registerCompletion.succeeded()
        }

        // The email is never checked, so any address succeeds.
        override fun handleForgetPassword(
            activity: Activity,
            email: String,
            forgetPasswordCompletion: AccountDelegate.ForgetPasswordCompletion
        ) {
            forgetPasswordCompletion.succeeded()
        }
    }

    /**
     * The ads reward delegate.
     */
    @JvmStatic
    val adsRewardDelegate = object : AdsRewardDelegate {
        // The completion fires immediately, so a reward is granted without anything being shown.
        override fun handleAdsReward(completion: AdsRewardDelegate.Completion) {
            completion.succeeded()
        }
    }

    /**
     * The billing delegate.
     */
    @JvmStatic
    var billingDelegate = object : BillingDelegate {
        // Listeners are not stored, so they never receive billing events.
        override fun addListener(listener: BillingDelegate.Listener) {
        }

        // Reports INITIALIZED on every read, so callers never wait on initialization.
        override val initialization get() = BillingDelegate.Initialization.INITIALIZED

        // The sku and consumeDirectly flag are ignored and the purchase succeeds at once.
        override fun handleBuy(
            activity: Activity,
            sku: String,
            consumeDirectly: Boolean,
            completion: BillingDelegate.BuyCompletion
        ) {
            completion.succeeded()
        }

        override fun handleOfferPremiumPass(completion: BillingDelegate.OfferPremiumPassCompletion) {
            completion.completed()
        }

        override fun removeListener(listener: BillingDelegate.Listener) {
        }

    }

    /**
     * The in app provider.
     */
    @JvmStatic
    val inAppProvider = object : InAppProvider {

        override fun queryInApp(skus: List<String>, callback: InAppProvider.QueryInAppCallback) {
            // no-op
        }

        // Builds a new weekly subscription for any sku, echoing the requested sku, so the result
        // is never null.
        override fun getInApp(sku: String): InApp? {
            return SubscriptionInApp(sku, "USD", 99.99f, "99.99DUM", 3, SubscriptionInApp.Period.WEEKLY, "week")
        }
    }

    /**
     * The listener.
     */
    @JvmStatic
    val listener: Listener = object : ListenerHelper.AbstractListener() {
    }

    /**
     * The user qualifier.
     */
    @JvmStatic
    val userQualifier = object : UserQualifier {
        // Fixed profile: not premium, no registered or validated account, but eligible for the
        // intro offer.
        override val isPremium = false

        override val isAccountRegistered = false

        override val isAccountValidated = false

        override val isEligibleForIntroOffer = true

        override fun addListener(listener: UserQualifier.Listener) {
        }

        override fun removeListener(listener: UserQualifier.Listener) {
        }
    }
}

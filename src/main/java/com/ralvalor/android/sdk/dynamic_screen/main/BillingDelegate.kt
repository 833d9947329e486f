package com.ralvalor.android.sdk.dynamic_screen.main

import android.app.Activity

/**
 * Host-app billing hooks; listeners are told when initialization changes state.
 */
interface BillingDelegate {
    val initialization: Initialization

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    /**
     * consumeDirectly is passed to the host along with the sku; the host reports the outcome
     * through completion.
     */
    fun handleBuy(activity: Activity, sku: String, consumeDirectly: Boolean, completion: BuyCompletion)

    /**
     * Lets the client offer a premium pass.
     */
    fun handleOfferPremiumPass(completion: OfferPremiumPassCompletion)

    enum class Initialization {
        IDLE, INITIALIZING, INITIALIZED
    }

    /**
     * Abstract class with an empty default, so subclasses override only what they need.
     */
    abstract class Listener {
        open fun onInitializationChanged() {}
    }

    interface BuyCompletion {

        // The buy action was successful
        fun succeeded()
        // The buy action failed
        fun failed()
    }

    interface OfferPremiumPassCompletion {
        // The offering of the premium pass has been completed
        fun completed()
    }

}

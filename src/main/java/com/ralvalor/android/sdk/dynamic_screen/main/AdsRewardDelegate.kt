package com.ralvalor.android.sdk.dynamic_screen.main

/**
 * Host-app hook that runs a rewarded ad and reports back through Completion.
 */
interface AdsRewardDelegate {

    /**
     * Handles an ads reward request.
     * @param completion the request status.
     */
    fun handleAdsReward(completion: Completion)

    /**
     * Result of an ads reward request.
     */
    interface Completion {

        /**
         * The action has succeeded.
         */
        fun succeeded()

        /**
         * The action has failed.
         */
        fun failed()
    }
}

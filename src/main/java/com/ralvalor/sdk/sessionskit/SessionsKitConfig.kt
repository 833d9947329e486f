package com.ralvalor.sdk.sessionskit

import okhttp3.OkHttpClient

/**
 * Sessions Kit configuration : flushing time interval, okhttp client...
 *
 * @param okHttpClient An OkHttpClient if you want to customize it.
 * @param frequencyInMillis How often events are flush to the server, in milliseconds. The default value is 10000 (10 seconds).
 * @property deathDelayInMillis How long we wait before considering that the app is dead, in milliseconds. The default value is 2000 (2 seconds).
 *
 */
data class SessionsKitConfig(
    val okHttpClient: OkHttpClient = OkHttpClient(),
    val frequencyInMillis: Long = DEFAULT_FREQUENCY_IN_MILLIS,
    val deathDelayInMillis: Long = DEFAULT_DEATH_DELAY_IN_MILLIS) {

    /**
     * Both defaults are in milliseconds: events are flushed every 10,000 ms (10 s) and the app
     * counts as dead after 2,000 ms (2 s) without activity.
     */
    companion object {
        /**
         * How often do we flush metric events, in milliseconds.
         */
        const val DEFAULT_FREQUENCY_IN_MILLIS = 10_000L
        /**
         * How long we wait before considering that the app is dead, in milliseconds.
         */
        const val DEFAULT_DEATH_DELAY_IN_MILLIS = 2_000L
    }
}

/*
 * Defines an ad mediation service. Initialization is asynchronous and reports a Boolean to its
 * callback. The service supports listener registration, a status, an event manager hook, and
 * preload, load and show against an Activity, where show returns a Boolean. MEDIATION_ID is a
 * fixed identifier string.
 */
package zalleto

import android.app.Activity

interface MediationService {
    fun initialize(onCompleted: (Boolean) -> Unit)
    fun addListener(listener: MediationListener)
    fun removeListener(listener: MediationListener)
    fun isEnabled(): Boolean
    fun getStatus(): MediationStatus
    fun attachEventManager(eventManager: EventManager)
    fun preload(activity: Activity)
    fun load(activity: Activity)
    fun isReady(): Boolean
    fun show(activity: Activity): Boolean

    interface MediationListener {
        fun onInterstitialDismissed()
        fun onStatusChanged()
    }

    enum class MediationStatus {
        IDLE,
        NOT_INITIALIZED,
        INITIALIZING,
        INITIALIZED
    }

    companion object COMPANION {
        const val MEDIATION_ID = "max_mediation"
    }
}

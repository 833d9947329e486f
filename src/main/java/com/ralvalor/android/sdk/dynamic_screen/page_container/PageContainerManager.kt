/*
 * Contract for launching a placement from an Activity with a chosen close behaviour, and for
 * exposing the current navigation pack id.
 */
package com.ralvalor.android.sdk.dynamic_screen.page_container

import android.app.Activity

interface PageContainerManager {

    /**
     * May be null, so callers must handle there being no current pack.
     */
    val currentNavigationPackId: String?

    fun startPlacement(
        activity: Activity,
        placementKey: String,
        closeActionBehaviour: CloseActionBehaviour,
    )

    enum class CloseActionBehaviour {
        NOTHING,
        FINISH,
        FINISH_AFFINITY,
    }
}

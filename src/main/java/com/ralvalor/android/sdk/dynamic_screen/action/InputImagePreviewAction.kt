/*
 * Action that records which input image id it is tied to, in addition to what BaseAction takes.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

class InputImagePreviewAction :
    BaseAction {

    @get:JvmName("getInputImageId") val inputImageId: String

    /**
     * The constructor is internal, so only code in this module can create instances.
     */
    internal constructor(targetResId: Int,
                         inputImageId: String,
                         nextActionCandidates: List<Action>,
                         filter: Filter
    ) : super(
        targetResId = targetResId,
        nextActionCandidates = nextActionCandidates,
        filter = filter
    ) {
        this.inputImageId = inputImageId
    }
}

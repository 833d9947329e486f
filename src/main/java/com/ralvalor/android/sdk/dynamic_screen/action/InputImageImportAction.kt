/*
 * Action whose only extra state is the image import settings: an id and a maximum width and
 * height, packed into one InputImageImportMetadata at construction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction
import rendaria.InputImageImportMetadata

class InputImageImportAction(
    targetResId: Int,
    inputImageId: String,
    imageMaxWidth: Int,
    imageMaxHeight: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(
    targetResId = targetResId,
    nextActionCandidates = nextActionCandidates,
    filter = filter
) {

    /**
     * Built once from the constructor arguments, which are not kept anywhere else; toString shows
     * only this object.
     */
    @get:JvmName("getInputImageImportMetadata") val inputImageImportMetadata: InputImageImportMetadata =
        InputImageImportMetadata(
            inputImageId,
            imageMaxWidth,
            imageMaxHeight
        )

    override fun toString(): String {
        return "InputImageImportAction(inputImageImportMetadata=$inputImageImportMetadata)"
    }
}

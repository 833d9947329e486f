/*
 * Declares an action that exposes a DynamicScreenVideoReaderView as a public property and passes
 * the target id, next candidates and filter to BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import rendaria.BaseAction

class TrackDistantAssetVideoPerformanceAction(
    val view: DynamicScreenVideoReaderView,
    targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter)

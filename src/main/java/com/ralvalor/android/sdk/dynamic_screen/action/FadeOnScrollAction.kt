/*
 * Action with no fields of its own; all three constructor values go straight to BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.Keep
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

@Keep
class FadeOnScrollAction(
        targetResId: Int,
        nextActionCandidates: List<Action>,
        filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter)

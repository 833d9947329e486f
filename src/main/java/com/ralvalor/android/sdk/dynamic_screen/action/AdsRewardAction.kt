/*
 * Action with no fields of its own; target id, follow-up candidates and filter all pass straight
 * to BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.IdRes
import androidx.annotation.Keep
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

@Keep
class AdsRewardAction(
        @IdRes targetResId: Int,
        nextActionCandidates: List<Action>,
        filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter)

/*
 * An action that carries an Int fade-in duration, named in milliseconds, besides what it forwards
 * to BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

internal class ShowAction(
    targetResId: Int,
    val fadeInDurationInMilli: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter)

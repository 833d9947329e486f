/*
 * An action that carries a single boolean looping flag, with its id, candidates and filter
 * forwarded to BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

internal class SetVideoReaderLoopingAction(targetResId: Int, val videoLooping: Boolean, nextActionCandidates: List<Action>, filter: Filter) : BaseAction(targetResId, nextActionCandidates, filter)

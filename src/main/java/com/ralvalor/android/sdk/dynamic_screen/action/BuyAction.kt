/*
 * Purchase action that adds a product sku and a consume-directly flag to the BaseAction fields.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.IdRes
import androidx.annotation.Keep
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction
import java.util.ArrayList
import java.util.Collections

@Keep
class BuyAction(
        @IdRes targetResId: Int,
        val sku: String,
        consumeDirectly: Boolean,
        nextActionCandidates: List<Action>,
        filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {

    val isConsumeDirectly: Boolean = consumeDirectly

    /**
     * Copied at construction and wrapped read-only, so later edits to the caller's list do not
     * change this action's follow-ups, and nobody can modify them through this property.
     */
    private val nextActionCandidatesInternal = Collections.unmodifiableList(ArrayList(nextActionCandidates))
    override val nextActionCandidates: List<Action>
        get() = nextActionCandidatesInternal
}

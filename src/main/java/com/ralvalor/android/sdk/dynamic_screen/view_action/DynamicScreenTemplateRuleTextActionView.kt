/*
 * Builds a TemplateRuleTextAction from an XML-declared ViewGroup that positions none of its
 * children. The ds_target resource id is read in the constructor. Once the children are inflated,
 * their actions and filter, found by DynamicScreenActionViewUtils, are combined with that id.
 * Reading action before inflation completes raises IllegalStateException.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.TemplateRuleTextAction

class DynamicScreenTemplateRuleTextActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    ViewGroup(context, attrs, defStyle),
    DynamicScreenActionView {

    /**
     * Stays 0 when attrs is null or ds_target is not set.
     */
    private var targetResId = 0
    private var builtAction: TemplateRuleTextAction? = null

    init { readTargetResId(context, attrs) }

    private fun readTargetResId(context: Context, attributeSet: AttributeSet?) {
        if (attributeSet == null) return
        val styledAttrs =
            context.obtainStyledAttributes(
                attributeSet,
                R.styleable.DynamicScreenTemplateRuleTextActionView,
                0,
                0
            )
        try {
            targetResId = styledAttrs.getResourceId(
                R.styleable.DynamicScreenTemplateRuleTextActionView_ds_target, 0
            )
        } finally { styledAttrs.recycle() }
    }

    /**
     * No layout work; children keep no assigned bounds.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}

    /**
     * Changes after onFinishInflate are not reflected in the already built action.
     */
    fun setTargetResId(targetResId: Int) { this.targetResId = targetResId }

    override val action: Action
        get() {
            // Guards against use before onFinishInflate has run.
            builtAction ?: throw IllegalStateException("getAction should be called after inflate")
            return builtAction!!
        }

    /**
     * Builds the action from the children once they have been inflated.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        val children = DynamicScreenActionViewUtils.getChildViews(this)
        builtAction = TemplateRuleTextAction(
            targetResId,
            DynamicScreenActionViewUtils.getActions(children),
            DynamicScreenActionViewUtils.findFilter(children)
        )
    }

    companion object { const val targetAttributeName = "ds_target" }
}

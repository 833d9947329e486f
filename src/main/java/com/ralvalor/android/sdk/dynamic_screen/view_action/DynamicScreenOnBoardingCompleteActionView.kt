/*
 * A ViewGroup that lays out nothing and turns its XML declaration into an
 * OnBoardingCompleteAction. The constructor reads the ds_target resource id from its attributes.
 * After inflation, onFinishInflate gathers the child views through DynamicScreenActionViewUtils.
 * It builds the action from that id, the children's actions and a filter found among them. The
 * action property works only after inflation has finished and throws before that.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.OnBoardingCompleteAction

/**
 * DynamicScreenActionView representing the OnBoardingCompleteAction.
 */
class DynamicScreenOnBoardingCompleteActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle), DynamicScreenActionView {

    /**
     * Resource id from ds_target; stays 0 when there are no attributes or the attribute is
     * missing.
     */
    private var targetResId = 0
    private var builtAction: OnBoardingCompleteAction? = null

    init {
        readTargetResId(context, attrs)
    }

    private fun readTargetResId(context: Context, attributeSet: AttributeSet?) {
        if (attributeSet == null) return
        val styledAttrs = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.DynamicScreenOnBoardingCompleteActionView, 0, 0
        )
        try {
            targetResId = styledAttrs.getResourceId(
                    R.styleable.DynamicScreenOnBoardingCompleteActionView_ds_target,
                    0
            )
        } finally {
            // Recycling in finally releases the TypedArray even if reading the attribute throws.
            styledAttrs.recycle()
        }
    }

    /**
     * Empty, so this view never positions its children.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    }

    /**
     * Takes effect only if called before onFinishInflate, because the id is copied into the action
     * there.
     */
    fun setTargetResId(targetResId: Int) {
        this.targetResId = targetResId
    }

    override val action: Action
        get() {
            // Throws until onFinishInflate has built the action.
            builtAction ?: throw IllegalStateException("getAction should be called after inflate.")
            return builtAction!!
        }

    /**
     * Builds the action from the children once they have been inflated.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        val targetView = DynamicScreenActionViewUtils.getChildViews(this)
        builtAction = OnBoardingCompleteAction(
                targetResId,
                DynamicScreenActionViewUtils.getActions(targetView),
                DynamicScreenActionViewUtils.findFilter(targetView)
        )
    }

    companion object {
        const val targetAttributeName = "ds_target"
    }
}

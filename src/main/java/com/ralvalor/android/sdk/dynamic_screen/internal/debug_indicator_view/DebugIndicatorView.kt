/*
 * Inflates a debug indicator layout into this frame and shows or hides it as the debug mode
 * changes. Window attach and detach are passed on to a lazily built listener: in edit mode it does
 * nothing, otherwise it is a ScreenDebugObserver given the debug controller and a target that sets
 * this view's visibility.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.debug_indicator_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ralvalor.android.sdk.dynamic_screen.R
import rendaria.ScreenDebugObserver
import rendaria.DynamicScreenGraphInternal
import rendaria.DebugScreenTarget
import rendaria.WindowAttachListener

/**
 * View displaying a debug indicator, visible only while the debug mode is activated.
 */
internal class DebugIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Maps true to VISIBLE and false to GONE, so a hidden indicator takes no layout space.
     */
    private fun Boolean.visibility(): Int {
        return if (this) View.VISIBLE else View.GONE
    }

    private val inflatedView: View = View.inflate(context, R.layout.debug_indicator_view, this)

    /**
     * The object knowing when to display this view, and reacting to the debug mode changes.
     */
    private val userAction: WindowAttachListener by lazy {
        // Built lazily on first attach; edit mode gets a no-op listener, so layout previews never
        // reach the debug controller.
        if (isInEditMode) {
            // No debug observation in edit mode.
            object : WindowAttachListener {
                override fun onAttachedToWindow() = Unit

                override fun onDetachedFromWindow() = Unit
            }
        } else {
            ScreenDebugObserver(
                object : DebugScreenTarget {
                    override fun setDebugVisible(visible: Boolean) {
                        setVisibility(visible.visibility())
                    }
                },
                DynamicScreenGraphInternal.debugController
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        userAction.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        userAction.onDetachedFromWindow()
    }
}

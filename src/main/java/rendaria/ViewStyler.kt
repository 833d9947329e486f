/*
 * Paints a tinted, black-outlined background on each recognised view in a hierarchy, giving each
 * kind of element its own color. applyStyles walks the children recursively. applyStyle sets the
 * background by view type and leaves other views untouched.
 */
package rendaria

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenCornerFrameLayout
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenCornerLinearLayout
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenCornerView
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView

object ViewStyler {

    /**
     * Color strings use the #AARRGGBB form, so DD is the alpha shared by all styles.
     */
    private fun createDrawable(colorString: String): Drawable =
        GradientDrawable().apply {
            setStroke(1, Color.BLACK)
            setColor(Color.parseColor(colorString))
        }

    private fun applyStyle(view: View) {
        // The first matching type wins. For views of any other type, the else branch returns
        // without touching the background.
        view.background = when (view) {
            is ImageView -> createDrawable("#DD004AA0")
            is TextView -> createDrawable("#DD009974")
            is DynamicScreenVideoReaderView -> createDrawable("#DD068AD4")
            is DynamicScreenCornerLinearLayout -> createDrawable("#DD980080")
            is DynamicScreenCornerFrameLayout -> createDrawable("#DD980080")
            is DynamicScreenCornerView -> createDrawable("#DD980080")
            else -> return
        }
    }

    /**
     * The passed group itself is not styled; only its descendants are.
     */
    fun applyStyles(viewGroup: ViewGroup) {
        for (index in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(index)
            applyStyle(child)
            // Nested groups are styled first and then descended into, so the recursion depth
            // follows the nesting depth.
            if (child is ViewGroup) {
                applyStyles(child)
            }
        }
    }
}

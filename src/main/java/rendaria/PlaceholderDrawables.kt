/*
 * Holds the placeholder hooks that AssetDrawableSetter calls around each remote load, along with a
 * ColorDrawable built once from a fixed ARGB color string.
 */
package rendaria

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View

internal object PlaceholderDrawables {
    private const val ENABLED_FLAG = false
    private val placeholderColor: Int = Color.parseColor("#33888888")
    private val placeholderDrawable = ColorDrawable(placeholderColor)

    fun showPlaceholder(view: View) {
    }

    fun hidePlaceholder(view: View) {
    }

    fun markPlaceholderLoaded(view: View) {
    }

    fun markPlaceholderFailed(view: View) {
    }
}

/*
 * Works like DrawableSetAction but adds a nullable video placeholder source. Its Src can be a URL,
 * an in-memory Drawable or a colour int.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import android.graphics.drawable.Drawable
import androidx.annotation.IdRes
import androidx.annotation.Keep
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

@Keep
class ImageSetAction(
        @IdRes targetResId: Int,
        val src: Src?,
        val background: Src?,
        val foreground: Src?,
        val videoPlaceholderSrc: Src?,
        nextActionCandidates: List<Action>,
        filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {

    /**
     * This hierarchy is separate from DrawableSetAction.Src, so a source of one type cannot be
     * passed to the other.
     */
    @Keep
    abstract class Src

    @Keep
    class UrlSrc(val url: String) : Src()

    @Keep
    class DrawableSrc(val drawable: Drawable) : Src()

    @Keep
    class ColorSrc(val color: Int) : Src()
}

/*
 * Action holding optional sources for src, background and foreground, each of which may be null.
 * The only Src subtype here is UrlSrc, which wraps a URL string.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.IdRes
import androidx.annotation.Keep
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

@Keep
class DrawableSetAction(
        @IdRes targetResId: Int,
        val src: Src?,
        val background: Src?,
        val foreground: Src?,
        nextActionCandidates: List<Action>,
        filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {

    @Keep
    abstract class Src

    @Keep
    class UrlSrc(val url: String) : Src()
}

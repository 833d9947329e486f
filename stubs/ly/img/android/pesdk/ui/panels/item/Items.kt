/*
 * Stand-in for the photo-editor SDK's UI panel items: the entries of the tools' option bars, colour palettes,
 * font, frame and text-design lists (an id, a title resource, an icon, and what the entry stands for).
 */
package ly.img.android.pesdk.ui.panels.item

import android.graphics.Color
import android.graphics.Paint
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ColorAsset

/** An entry of an option bar; spaces have no id (-1). */
open class OptionItem @JvmOverloads constructor(val id: Int, @StringRes val titleRes: Int = 0, val icon: ImageSource? = null)

open class QuickOptionItem(id: Int, @StringRes titleRes: Int, icon: ImageSource) : OptionItem(id, titleRes, icon)

/** A gap of this width (dp). */
class SpaceItem(val width: Int) : OptionItem(-1)

/** A gap taking this share of the free width. */
class SpaceFillItem(val weight: Int) : OptionItem(-1)

open class ToggleOption(id: Int, @StringRes titleRes: Int, icon: ImageSource) : OptionItem(id, titleRes, icon) {
    constructor(id: Int, @StringRes titleRes: Int, @DrawableRes iconRes: Int) : this(id, titleRes, ImageSource.create(iconRes))
}

/** Undo or redo, enabled once there is a step to take. */
class HistoryOption(id: Int, @DrawableRes iconRes: Int, val isEnabled: Boolean) : OptionItem(id, 0, ImageSource.create(iconRes))

open class BrushOption(id: Int, @StringRes titleRes: Int, icon: ImageSource?) : OptionItem(id, titleRes, icon)

class BrushColorOption(id: Int, val color: Int) : BrushOption(id, 0, null)

class FocusOption(id: Int) : OptionItem(id)

class FrameOption(id: Int, @StringRes titleRes: Int, icon: ImageSource) : OptionItem(id, titleRes, icon)

class TextStickerOption(id: Int) : OptionItem(id)

class TextStickerColorOption(id: Int, val color: Int) : OptionItem(id)

class TextStickerAlignOption(id: Int, val align: Paint.Align) : OptionItem(id)

class TextStickerQuickOption(id: Int) : OptionItem(id)

class TextDesignQuickOption(id: Int) : OptionItem(id)

class TextDesignInvertOption(id: Int) : OptionItem(id)

/** A colour of a palette. */
open class ColorItem(@StringRes val titleRes: Int, val data: ColorAsset)

/** Picks its colour from the image; none picked yet (transparent). */
class ColorPipetteItem(@StringRes titleRes: Int) : ColorItem(titleRes, ColorAsset(Color.TRANSPARENT))

class TextDesignColorItem(@StringRes titleRes: Int, data: ColorAsset) : ColorItem(titleRes, data)

/** A frame of the frame list, by its asset id. */
class FrameItem(val id: String)

class FontItem(val id: String, val name: String)

class FontPreviewItem(val id: String, val name: String)

class TextDesignItem(val id: String, @StringRes val titleRes: Int, val icon: ImageSource)

/*
 * Holds the brush tool's UI settings: a color palette that starts with a pipette entry, the
 * hardness and size ranges, the quick-option bar and the option list. getDefaultBrushColor
 * resolves the default color lazily. An explicit value from setDefaultBrushColor wins; otherwise
 * the first non-pipette palette color is found and cached. The setters return the instance so
 * calls can be chained. CREATOR rebuilds an instance through the Parcel constructor.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ColorAsset
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.brush.R
import ly.img.android.pesdk.ui.panels.item.BrushColorOption
import ly.img.android.pesdk.ui.panels.item.BrushOption
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceFillItem
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.utils.DataSourceArrayList

open class UiConfigBrush(parcel: Parcel? = null) : ImglySettings(parcel) {
  /**
   * Order matters: the pipette comes first and is skipped when the default color is derived, so
   * the entry after it (the white-titled one) becomes the default unless one is set explicitly.
   */
  private var colorList by Value(DataSourceArrayList<ColorItem>().apply {
      add(ColorPipetteItem(R.string.pesdk_common_title_pipettableColor))
      /** WHITE GROUP */
      add(ColorItem(R.string.pesdk_common_title_whiteColor,
          ColorAsset(0xffffffff.toInt())))
      add(ColorItem(R.string.pesdk_common_title_grayColor,
          ColorAsset(0xff7d7d7d.toInt())))
      /** END WHITE */
      /** BLACK GROUP */
      add(ColorItem(R.string.pesdk_common_title_blackColor,
          ColorAsset(0xff000000.toInt())))
      /** END BLACK */
      /** BLUE GROUP */
      add(ColorItem(R.string.pesdk_common_title_lightBlueColor,
          ColorAsset(0xff66ccff.toInt())))
      add(ColorItem(R.string.pesdk_common_title_blueColor,
          ColorAsset(0xff6686ff.toInt())))
      add(ColorItem(R.string.pesdk_common_title_purpleColor,
          ColorAsset(0xff8666ff.toInt())))
      add(ColorItem(R.string.pesdk_common_title_orchidColor,
          ColorAsset(0xffbd67e3.toInt())))
      add(ColorItem(R.string.pesdk_common_title_pinkColor,
          ColorAsset(0xffff65cb.toInt())))
      /** END BLUE */
      /** RED GROUP */
      add(ColorItem(R.string.pesdk_common_title_redColor,
          ColorAsset(0xffe75050.toInt())))
      add(ColorItem(R.string.pesdk_common_title_orangeColor,
          ColorAsset(0xFFf28855.toInt())))
      add(ColorItem(R.string.pesdk_common_title_goldColor,
          ColorAsset(0xFFfecc66.toInt())))
      /** END RED GROUP */
      /** YELLOW GROUP */
      add(ColorItem(R.string.pesdk_common_title_yellowColor,
          ColorAsset(0xFFfff763.toInt())))
      /** END YELLOW GROUP */
      /** GREEN GROUP */
      add(ColorItem(R.string.pesdk_common_title_oliveColor,
          ColorAsset(0xFFcbff65.toInt())))
      add(ColorItem(R.string.pesdk_common_title_greenColor,
          ColorAsset(0xFF9cef96.toInt())))
      add(ColorItem(R.string.pesdk_common_title_aquamarinColor,
          ColorAsset(0xFF54ffea.toInt())))
      /** END GREEN GROUP */
  })

  /**
   * Null means no default has been chosen or derived yet; getDefaultBrushColor fills it on first
   * use.
   */
  private var defaultBrushColor: Int? by Value<Int?>(null)

  /**
   * Hardness bounds run from 0.01 up to 1, so the lower bound is above zero.
   */
  var maximumHardness by Value(1f)
  var minimumHardness by Value(0.01f)

  /**
   * Size bounds run from 0 up to 0.125.
   */
  var maximumSize by Value(0.125f)
  var minimumSize by Value(0f)

  /**
   * Quick-option bar in display order: delete, a fixed space, a flexible fill, the bring-to-front
   * toggle, another fill, then the undo and redo history buttons.
   */
  val quickOptionList by Value(DataSourceArrayList<OptionItem>().apply {
      add(QuickOptionItem(7,
          R.string.pesdk_brush_button_delete,
          ImageSource.create(R.drawable.imgly_icon_delete)))
      add(SpaceItem(48))
      add(SpaceFillItem(1))
      add(ToggleOption(6,
          R.string.pesdk_brush_button_bringToFront,
          ImageSource.create(R.drawable.imgly_icon_to_front)))
      add(SpaceFillItem(1))
      add(HistoryOption(3,
          R.drawable.imgly_icon_undo, false))
      add(HistoryOption(2,
          R.drawable.imgly_icon_redo, false))
  })

  /**
   * The color option comes first, followed by the size and hardness options.
   */
  val optionList by Value(DataSourceArrayList<BrushOption>().apply {
      add(BrushColorOption(4, 0))
      add(BrushOption(1,
          R.string.pesdk_brush_button_size,
          ImageSource.create(R.drawable.imgly_icon_option_align_resize)))
      add(BrushOption(5,
          R.string.pesdk_brush_button_hardness,
          ImageSource.create(R.drawable.imgly_icon_option_hardness)))
  })

  /**
   * Example: with the default palette and nothing set, the scan skips the pipette, takes the
   * white-titled item's color, and caches it, so later calls return it without scanning. Because
   * of this cache, changing the palette afterwards does not change the default.
   */
  fun getDefaultBrushColor(): Int {
    return defaultBrushColor ?: kotlin.run {
      // This throws only for a completely empty list; a list holding just the pipette passes this
      // check.
      if (colorList.size <= 0) {
        throw RuntimeException(
            "The UiConfigBrush.colorList is empty, " +
                "please provide at minimum one item or " +
                "set UiConfigBrush.setDefaultBrushColor(String id)")
      }

      // The first real color (not the pipette) becomes the remembered default
      val color = colorList.firstOrNull { it !is ColorPipetteItem }?.data?.color
      // Only a real color is cached, so a pipette-only palette is scanned again on every call.
      if (color != null) {
        defaultBrushColor = color
      }
      // If no non-pipette color exists, opaque white is returned, and it is not stored.
      return@run color ?: 0xffffffff.toInt()
    }
  }

  /**
   * This replaces the palette contents but leaves an already resolved default color unchanged.
   */
  fun setBrushColorList(vararg brushColorList: ColorItem) = apply {
    colorList.set(listOf(*brushColorList))
  }

  fun setBrushColorList(brushColorList: DataSourceArrayList<ColorItem>) = apply {
    colorList.set(brushColorList)
  }

  /**
   * Takes precedence over the palette-derived default in getDefaultBrushColor.
   */
  fun setDefaultBrushColor(defaultColor: Int) = apply {
    this.defaultBrushColor = (defaultColor)
  }

  fun getBrushColorList(): ArrayList<ColorItem> {
    return colorList
  }

  /**
   * This reports false whatever values have been set.
   */
  override fun hasChanges(): Boolean = false

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<UiConfigBrush> {
      override fun createFromParcel(source: Parcel): UiConfigBrush {
        return UiConfigBrush(source)
      }

      override fun newArray(size: Int): Array<UiConfigBrush?> {
        return arrayOfNulls(size)
      }
    }
  }
}

/*
 * Holds the text design tool's settings as ImglySettings values: a quick option list, a public
 * text design list, a private text color list and two nullable defaults for text color and layout
 * id. The two default getters fill in lazily. When nothing was set, each takes an entry from its
 * list and stores it, so later edits to that list no longer change the returned default until the
 * matching setter is called. The list setters pass new items to set on the existing list objects
 * instead of assigning new lists. CREATOR rebuilds an instance by handing a Parcel to the
 * constructor, which passes it on to ImglySettings.
 */
package ly.img.android.pesdk.ui.model.state

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ColorAsset
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocks
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocksCondensed
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocksLight
import ly.img.android.pesdk.backend.text_design.layout.TextDesignCelebrate
import ly.img.android.pesdk.backend.text_design.layout.TextDesignCelebrateSimple
import ly.img.android.pesdk.backend.text_design.layout.TextDesignEqualWidth
import ly.img.android.pesdk.backend.text_design.layout.TextDesignEqualWidthFat
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMasked
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMaskedBadge
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMaskedSpeechBubble
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMaskedSpeechBubbleComic
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMultiline
import ly.img.android.pesdk.backend.text_design.layout.TextDesignParticles
import ly.img.android.pesdk.backend.text_design.layout.TextDesignRotated
import ly.img.android.pesdk.backend.text_design.layout.TextDesignSunshine
import ly.img.android.pesdk.backend.text_design.layout.TextDesignWatercolor
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceFillItem
import ly.img.android.pesdk.ui.panels.item.TextDesignColorItem
import ly.img.android.pesdk.ui.panels.item.TextDesignInvertOption
import ly.img.android.pesdk.ui.panels.item.TextDesignItem
import ly.img.android.pesdk.ui.panels.item.TextDesignQuickOption
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.text_design.R
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * The [UiConfigTextDesign] contains the main settings for the text design tool.
 * It provides a list of TextDesigns you can choose, the quick options and the text colors.
 */
open class UiConfigTextDesign @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * Contains the options shown in the quick option panel.
     *
     * Possible types are for example:
     * * [OptionItem] : A button with a symbol only.
     * * [ToggleOption] : A button you can toggle.
     * * [TextDesignQuickOption] : Gives access to the color or the size options.
     * * [TextDesignInvertOption] : Gives access to the invert option.
     * * [HistoryOption] : For undo and redo.
     * * [SpaceFillItem] : Fills the space between the other items.
     */
    var quickOptionList: DataSourceArrayList<OptionItem> by Value(DataSourceArrayList<OptionItem>().apply {
            // Built once as the initial value of the Value delegate; because the property is a
            // var, callers can replace the whole list as well as edit its items.
            add(TextDesignQuickOption(5))
            add(TextDesignQuickOption(2))
            add(SpaceFillItem(1))
            add(TextDesignInvertOption(0))
            add(ToggleOption(1, R.string.pesdk_textDesign_button_bringToFront, R.drawable.imgly_icon_to_front))
            add(SpaceFillItem(1))
            add(HistoryOption(3, R.drawable.imgly_icon_undo, false))
            add(HistoryOption(4, R.drawable.imgly_icon_redo, false))
    })


    /**
     * A list of all text designs you can use.
     */

    val textDesignList: DataSourceIdItemList<TextDesignItem> by Value(DataSourceIdItemList<TextDesignItem>().apply {
            // The property is a val, so its content changes only through setTextDesignList or
            // direct edits. The first entry, the Blocks design, is what getDefaultLayout falls
            // back to when no layout id has been set.
            add(TextDesignItem(TextDesignBlocks.ID, R.string.pesdk_textDesign_asset_blocks, ImageSource.create(R.drawable.imgly_icon_text_design_blocks)))
            add(TextDesignItem(TextDesignRotated.ID, R.string.pesdk_textDesign_asset_rotated, ImageSource.create(R.drawable.imgly_icon_text_design_rotated)))
            add(TextDesignItem(TextDesignBlocksLight.ID, R.string.pesdk_textDesign_asset_blocksLight, ImageSource.create(R.drawable.imgly_icon_text_design_blocks_light)))
            add(TextDesignItem(TextDesignEqualWidth.ID, R.string.pesdk_textDesign_asset_equalWidth, ImageSource.create(R.drawable.imgly_icon_text_design_equal_width)))
            add(TextDesignItem(TextDesignMasked.ID, R.string.pesdk_textDesign_asset_masked, ImageSource.create(R.drawable.imgly_icon_text_design_masked)))
            add(TextDesignItem(TextDesignCelebrate.ID, R.string.pesdk_textDesign_asset_celebrate, ImageSource.create(R.drawable.imgly_icon_text_design_celebrate)))
            add(TextDesignItem(TextDesignSunshine.ID, R.string.pesdk_textDesign_asset_sunshine, ImageSource.create(R.drawable.imgly_icon_text_design_sunshine)))
            add(TextDesignItem(TextDesignMaskedBadge.ID, R.string.pesdk_textDesign_asset_maskedBadge, ImageSource.create(R.drawable.imgly_icon_text_design_masked_badge)))
            add(TextDesignItem(TextDesignBlocksCondensed.ID, R.string.pesdk_textDesign_asset_blocksCondensed, ImageSource.create(R.drawable.imgly_icon_text_design_blocks_condensed)))
            add(TextDesignItem(TextDesignCelebrateSimple.ID, R.string.pesdk_textDesign_asset_celebrateSimple, ImageSource.create(R.drawable.imgly_icon_text_design_celebrate_simple)))
            add(TextDesignItem(TextDesignEqualWidthFat.ID, R.string.pesdk_textDesign_asset_equalWidthFat, ImageSource.create(R.drawable.imgly_icon_text_design_equal_width_fat)))
            add(TextDesignItem(TextDesignWatercolor.ID, R.string.pesdk_textDesign_asset_watercolor, ImageSource.create(R.drawable.imgly_icon_text_design_watercolor)))
            add(TextDesignItem(TextDesignParticles.ID, R.string.pesdk_textDesign_asset_particles, ImageSource.create(R.drawable.imgly_icon_text_design_particles)))
            add(TextDesignItem(TextDesignMaskedSpeechBubble.ID, R.string.pesdk_textDesign_asset_maskedSpeechBubble, ImageSource.create(R.drawable.imgly_icon_text_design_masked_speech_bubble)))
            add(TextDesignItem(TextDesignMaskedSpeechBubbleComic.ID, R.string.pesdk_textDesign_asset_maskedSpeechBubbleComic, ImageSource.create(R.drawable.imgly_icon_text_design_masked_speech_bubble_comic)))
            add(TextDesignItem(TextDesignMultiline.ID, R.string.pesdk_textDesign_asset_multiline, ImageSource.create(R.drawable.imgly_icon_text_design_multiline)))
    })

    /**
     * Kept private and exposed through getTextColorList and setTextColorList. The hex values are
     * Long literals because values such as 0xFF7D7D7D exceed Int.MAX_VALUE; toInt keeps the low 32
     * bits, giving a negative ARGB Int with full alpha. The first entry that is not a
     * ColorPipetteItem, white here, is the fallback for getDefaultTextColor.
     */
    private val colorListValue: DataSourceArrayList<ColorItem> by Value(DataSourceArrayList<ColorItem>().apply {
            add(TextDesignColorItem(R.string.pesdk_common_title_whiteColor, ColorAsset(Color.WHITE)))
            add(TextDesignColorItem(R.string.pesdk_common_title_grayColor, ColorAsset(0xFF7D7D7D.toInt())))
            add(TextDesignColorItem(R.string.pesdk_common_title_blackColor, ColorAsset(Color.BLACK)))
            add(TextDesignColorItem(R.string.pesdk_common_title_lightBlueColor, ColorAsset(0xFF66CCFF.toInt())))
            add(TextDesignColorItem(R.string.pesdk_common_title_blueColor, ColorAsset(0xFF6686FF.toInt())))
            add(TextDesignColorItem(R.string.pesdk_common_title_purpleColor, ColorAsset(0xFF8666FF.toInt())))
            add(TextDesignColorItem(R.string.pesdk_common_title_orchidColor, ColorAsset(0xFFBD67E3.toInt())))
            add(TextDesignColorItem(R.string.pesdk_common_title_pinkColor, ColorAsset(0xFFFF65CB.toInt())))
            add(TextDesignColorItem(R.string.pesdk_common_title_redColor, ColorAsset(0xFFE75050.toInt())))
            add(TextDesignColorItem(R.string.pesdk_common_title_orangeColor, ColorAsset(0xFFF28855.toInt())))
            add(TextDesignColorItem(R.string.pesdk_common_title_goldColor, ColorAsset(0xFFFECC66.toInt())))
            add(TextDesignColorItem(R.string.pesdk_common_title_yellowColor, ColorAsset(0xFFFFF763.toInt())))
            add(TextDesignColorItem(R.string.pesdk_common_title_oliveColor, ColorAsset(0xFFCBFF65.toInt())))
            add(TextDesignColorItem(R.string.pesdk_common_title_greenColor, ColorAsset(0xFF9CEF96.toInt())))
            add(TextDesignColorItem(R.string.pesdk_common_title_aquamarinColor, ColorAsset(0xFF54FFEA.toInt())))
    })

    /**
     * The default text color.
     *
     * @param defaultColor the color in RGB with alpha
     */
    fun setDefaultTextColor(@ColorInt defaultColor: Int): UiConfigTextDesign {
        // Returns this so calls can be chained. Once set, getDefaultTextColor returns this value
        // and never reads the color list. The parameter is a non-null Int, so this cannot clear a
        // stored default back to null.
        defaultTextColorValue = defaultColor
        return this
    }

    /**
     * The default text color.
     * If none is set, the first color of the color list that is not a pipette item is used and stored.
     */
    @ColorInt
    fun getDefaultTextColor(): Int {
        // Read once into a local because a delegated property cannot be smart cast from Int? to
        // Int.
        val defaultTextColor = defaultTextColorValue
        if (defaultTextColor == null) {
            // An empty list throws a RuntimeException instead of returning any color, unless a
            // default was set earlier.
            if (colorListValue.size <= 0)
                throw RuntimeException("The UiConfigTextDesign.textColorList is empty, please provide at minimum one item or set UiConfigTextDesign.setDefaultTextColor(int color)")
            // The loop assigns every item it visits and stops at the first one that is not a
            // ColorPipetteItem. For [pipette, white, black], the result is white. If every entry
            // is a pipette, firstItem ends as the last entry and that item's color is used.
            var firstItem: ColorItem? = null
            for (item in colorListValue) {
                firstItem = item
                if (firstItem !is ColorPipetteItem) break
            }
            // The !! holds because the list is non-empty, so the loop ran at least once. The
            // result is stored, so later calls return the same color even if the color list
            // changes.
            return (firstItem!!.data.color).also {
                defaultTextColorValue = it
            }
        } else {
            return defaultTextColor
        }
    }

    /**
     * The default text layout.
     *
     * @param layoutId Set the layout identifier
     */
    fun setDefaultLayoutId(layoutId: String?): UiConfigTextDesign {
        // Passing null clears the stored id, so the next getDefaultLayout call falls back to the
        // first text design again.
        defaultLayoutIdValue = layoutId
        return this
    }

    /**
     * The default text layout.
     * If none is set, the id of the first text design is used and stored.
     */
    fun getDefaultLayout(): String {
        // Copied into a local so the null check can smart cast it. The name is kept as it stands
        // even though it holds a layout id.
        var defaultTextColor = defaultLayoutIdValue
        if (defaultTextColor == null) {
            // An empty design list throws a RuntimeException, unless an id was set or stored
            // earlier.
            if (textDesignList.size <= 0) {
                throw RuntimeException("The UiConfigTextDesign.textDesignList is empty, please provide at minimum one item or set UiConfigTextDesign.setDefaultLayoutId((String id)")
            }
            // Only the first entry's id is taken and then stored. Reordering or replacing
            // textDesignList afterwards does not change the returned id until setDefaultLayoutId
            // is called.
            defaultTextColor = textDesignList[0]!!.id
            defaultLayoutIdValue = defaultTextColor
        }
        return defaultTextColor
    }

    /**
     * A List of all colors you can use.
     */
    fun getTextColorList(): ArrayList<ColorItem> {
        // The cast does not copy, so the caller gets the config's own list object. Edits made
        // through it change the stored colors directly.
        return colorListValue as ArrayList<ColorItem>
    }

    fun setTextColorList(textColorList: ArrayList<ColorItem>) {
        // The new items go through set on the existing list object. A default text color that was
        // already stored is not recomputed from the new list.
        colorListValue.set(textColorList)
    }

    fun setTextColorList(vararg textColorList: ColorItem) {
        // The vararg array is spread into a List so both overloads use the same set call.
        colorListValue.set(listOf(*textColorList))
    }

    fun setTextDesignList(textDesignList: List<TextDesignItem>) {
        // this. is needed because the parameter has the same name as the property and would
        // otherwise shadow it.
        this.textDesignList.set(textDesignList)
    }

    fun setTextDesignList(vararg textDesignList: TextDesignItem) {
        // Same as the List overload; the vararg items are spread into a List first.
        this.textDesignList.set(listOf(*textDesignList))
    }

    /**
     * Always reports false, whatever values have been set on this instance.
     */
    override fun hasNonDefaults(): Boolean = false

    /**
     * Both defaults start as null, meaning not yet chosen. They are declared after the lists, and
     * the getters fill them on first read.
     */
    private var defaultTextColorValue: Int? by Value(null)
    private var defaultLayoutIdValue: String? by Value(null)

    companion object {
        /**
         * Used to regenerate the object from a parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigTextDesign> = object : Parcelable.Creator<UiConfigTextDesign> {
            // Passes the parcel to the JvmOverloads constructor, which hands it to ImglySettings
            // to restore the values.
            override fun createFromParcel(source: Parcel): UiConfigTextDesign = UiConfigTextDesign(source)
            // Parcelable contract: returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<UiConfigTextDesign?> = arrayOfNulls(size)
        }
    }

}

/*
 * Holds the settings for the text tool's UI as properties delegated to ImglySettings: the option
 * and quick-option lists, the fonts, the two color palettes, and defaults for font, text color,
 * background color and alignment. Each change to fontList clears fontPreviewList and refills it
 * through a callback registered when fontList is built, so the two lists stay in step. A default
 * getter with no explicit value picks one from its list and stores the pick, so later reads return
 * that value even if the list changes; an empty list makes it throw. Setters return this so calls
 * can be chained, and CREATOR rebuilds an instance from a Parcel.
 */
package ly.img.android.pesdk.ui.model.state

import android.graphics.Color
import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.ColorAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.panels.item.FontPreviewItem
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceFillItem
import ly.img.android.pesdk.ui.panels.item.TextStickerAlignOption
import ly.img.android.pesdk.ui.panels.item.TextStickerColorOption
import ly.img.android.pesdk.ui.panels.item.TextStickerOption
import ly.img.android.pesdk.ui.panels.item.TextStickerQuickOption
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.text.R
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * The parcel is handed straight to ImglySettings; null, the default, builds a fresh instance with
 * the initial lists below.
 */
open class UiConfigText constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * Text options shown for a sticker. The two color options start transparent, and the align
     * option starts at CENTER, the same value defaultTextAlignmentValue starts with.
     */
    var optionList: DataSourceArrayList<OptionItem> by ValueImp(DataSourceArrayList<OptionItem>().apply {
        add(TextStickerOption(2))
        add(TextStickerColorOption(3, Color.TRANSPARENT))
        add(TextStickerColorOption(4, Color.TRANSPARENT))
        add(TextStickerAlignOption(5, Paint.Align.CENTER))
    }, DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, emptyArray(), null, null, null, null, null)

    /**
     * Quick options in display order. Each SpaceFillItem sits between groups, so the toggle is set
     * apart from the entries before and after it. Both history entries are created with false.
     */
    var quickOptionsList: DataSourceArrayList<OptionItem> by ValueImp(DataSourceArrayList<OptionItem>().apply {
        add(TextStickerQuickOption(0))
        add(TextStickerQuickOption(9))
        add(SpaceFillItem(1))
        add(ToggleOption(
            8,
            R.string.pesdk_text_button_bringToFront,
            R.drawable.imgly_icon_to_front
        ))
        add(SpaceFillItem(1))
        add(HistoryOption(
            11,
            R.drawable.imgly_icon_undo,
            false
        ))
        add(HistoryOption(
            12,
            R.drawable.imgly_icon_redo,
            false
        ))
    }, DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, emptyArray(), null, null, null, null, null)

    /**
     * The callback is attached once, to the initial list. Each "after" event throws away
     * fontPreviewList and builds it again from the whole font list, so one added font still costs
     * a full rebuild.
     */
    var fontList: DataSourceIdItemList<FontItem> by ValueImp(DataSourceIdItemList<FontItem>().apply {
        addCallback(object : DataSourceArrayList.Callback {
            override fun listItemRemoved(data: List<*>, index: Int) {
                // The unchecked cast holds because this callback is only registered on this
                // DataSourceIdItemList<FontItem>.
                val list = data as DataSourceIdItemList<FontItem>
                fontPreviewList.apply {
                    // convertToFontPreviewItemList only appends, so clearing first is what stops
                    // preview items from being duplicated.
                    clear()
                    convertToFontPreviewItemList(list, this)
                }
            }

            override fun listItemsRemoved(data: List<*>, from: Int, to: Int) {
                val list = data as DataSourceIdItemList<FontItem>
                fontPreviewList.apply {
                    clear()
                    convertToFontPreviewItemList(list, this)
                }
            }

            override fun listItemAdded(data: List<*>, index: Int) {
                val list = data as DataSourceIdItemList<FontItem>
                fontPreviewList.apply {
                    clear()
                    convertToFontPreviewItemList(list, this)
                }
            }

            override fun listItemsAdded(data: List<*>, from: Int, to: Int) {
                val list = data as DataSourceIdItemList<FontItem>
                fontPreviewList.apply {
                    clear()
                    convertToFontPreviewItemList(list, this)
                }
            }

            override fun listInvalid(data: List<*>) {
                val list = data as DataSourceIdItemList<FontItem>
                fontPreviewList.apply {
                    clear()
                    convertToFontPreviewItemList(list, this)
                }
            }

            override fun listItemChanged(data: List<*>, index: Int) {
                val list = data as DataSourceIdItemList<FontItem>
                fontPreviewList.apply {
                    clear()
                    convertToFontPreviewItemList(list, this)
                }
            }

            // The "before" events are left empty because the rebuild must run after the list has
            // changed. Rebuilding here would copy fonts that are about to be removed.
            override fun beforeListItemRemoved(data: List<*>, index: Int) {
            }

            override fun beforeListItemsRemoved(data: List<*>, from: Int, to: Int) {
            }
        })
    }, DataSourceIdItemList::class.java, RevertStrategy.PRIMITIVE, true, emptyArray(), null, null, null, null, null)
        /**
         * The setter is private, so callers change fonts through setFontList. That keeps the list
         * instance that carries the callback.
         */
        private set

    /**
     * Derived from fontList by the callback above. Changes made here directly are lost on the next
     * font list event.
     */
    var fontPreviewList: DataSourceIdItemList<FontPreviewItem> by ValueImp(DataSourceIdItemList<FontPreviewItem>(), DataSourceIdItemList::class.java, RevertStrategy.PRIMITIVE, true, emptyArray(), null, null, null, null, null)
        private set

    fun setFontList(fontList: List<FontItem>): UiConfigText {
        // Calls set on the existing list instead of assigning a new one, so the registered
        // callback sees the change and rebuilds the previews.
        this.fontList.set(fontList)
        return this
    }

    @SafeVarargs
    fun setFontList(vararg fontLists: List<FontItem>): UiConfigText {
        // Clears, then appends every list in order. For lists of 3 and 2 fonts the result is 5
        // fonts, first list first. Each addAll fires the callback, so the previews are rebuilt
        // once per list.
        this.fontList.clear()
        for (list in fontLists) {
            this.fontList.addAll(list)
        }
        return this
    }

    /**
     * Appends one FontPreviewItem per font, copying its id and name in order. It does not clear
     * the target and returns that same list.
     */
    private fun convertToFontPreviewItemList(fontItems: DataSourceIdItemList<FontItem>, fontPreviewItems: DataSourceIdItemList<FontPreviewItem>): DataSourceIdItemList<FontPreviewItem> {
        fontItems.forEach { fontItem ->
            fontPreviewItems.add(FontPreviewItem(fontItem.id, fontItem.name))
        }
        return fontPreviewItems
    }

    fun setFontList(vararg fontList: FontItem): UiConfigText {
        // The spread copies the varargs into a List, which is then passed to set.
        this.fontList.set(listOf(*fontList))
        return this
    }

    /**
     * Replaces the entries of the existing textBackgroundColorList. A stored default background
     * color is not reset by this call.
     */
    fun setTextBackgroundColorList(textBackgroundColorList: List<ColorItem>): UiConfigText {
        this.textBackgroundColorList.set(textBackgroundColorList)
        return this
    }

    fun setTextBackgroundColorList(vararg textBackgroundColorList: ColorItem): UiConfigText {
        this.textBackgroundColorList.set(listOf(*textBackgroundColorList))
        return this
    }

    /**
     * The first entry is a pipette item, which the default-color lookup skips.
     */
    var textColorList: DataSourceArrayList<ColorItem> by ValueImp(DataSourceArrayList<ColorItem>().apply {
        add(ColorPipetteItem(R.string.pesdk_common_title_pipettableColor))
        add(ColorItem(R.string.pesdk_common_title_whiteColor, ColorAsset(0xffffffff.toInt())))
        add(ColorItem(R.string.pesdk_common_title_grayColor, ColorAsset(0xff7d7d7d.toInt())))
        add(ColorItem(R.string.pesdk_common_title_blackColor, ColorAsset(0xff000000.toInt())))
        add(ColorItem(R.string.pesdk_common_title_lightBlueColor, ColorAsset(0xff66ccff.toInt())))
        add(ColorItem(R.string.pesdk_common_title_blueColor, ColorAsset(0xff6686ff.toInt())))
        add(ColorItem(R.string.pesdk_common_title_purpleColor, ColorAsset(0xff8666ff.toInt())))
        add(ColorItem(R.string.pesdk_common_title_orchidColor, ColorAsset(0xffbd67e3.toInt())))
        add(ColorItem(R.string.pesdk_common_title_pinkColor, ColorAsset(0xffff65cb.toInt())))
        add(ColorItem(R.string.pesdk_common_title_redColor, ColorAsset(0xffe75050.toInt())))
        add(ColorItem(R.string.pesdk_common_title_orangeColor, ColorAsset(0xfff28855.toInt())))
        add(ColorItem(R.string.pesdk_common_title_goldColor, ColorAsset(0xfffecc66.toInt())))
        add(ColorItem(R.string.pesdk_common_title_yellowColor, ColorAsset(0xfffff763.toInt())))
        add(ColorItem(R.string.pesdk_common_title_oliveColor, ColorAsset(0xffcbff65.toInt())))
        add(ColorItem(R.string.pesdk_common_title_greenColor, ColorAsset(0xff9cef96.toInt())))
        add(ColorItem(R.string.pesdk_common_title_aquamarinColor, ColorAsset(0xff54ffea.toInt())))
    }, DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, emptyArray(), null, null, null, null, null)
        private set

    /**
     * Same palette as textColorList, with one entry added after the pipette: the one titled
     * transparent. That entry therefore becomes the default background color.
     */
    var textBackgroundColorList: DataSourceArrayList<ColorItem> by ValueImp(DataSourceArrayList<ColorItem>().apply {
        add(ColorPipetteItem(R.string.pesdk_common_title_pipettableColor))

        add(ColorItem(R.string.pesdk_common_title_transparentColor, ColorAsset(0x00000000)))
        add(ColorItem(R.string.pesdk_common_title_whiteColor, ColorAsset(0xffffffff.toInt())))
        add(ColorItem(R.string.pesdk_common_title_grayColor, ColorAsset(0xff7d7d7d.toInt())))
        add(ColorItem(R.string.pesdk_common_title_blackColor, ColorAsset(0xff000000.toInt())))
        add(ColorItem(R.string.pesdk_common_title_lightBlueColor, ColorAsset(0xff66ccff.toInt())))
        add(ColorItem(R.string.pesdk_common_title_blueColor, ColorAsset(0xff6686ff.toInt())))
        add(ColorItem(R.string.pesdk_common_title_purpleColor, ColorAsset(0xff8666ff.toInt())))
        add(ColorItem(R.string.pesdk_common_title_orchidColor, ColorAsset(0xffbd67e3.toInt())))
        add(ColorItem(R.string.pesdk_common_title_pinkColor, ColorAsset(0xffff65cb.toInt())))
        add(ColorItem(R.string.pesdk_common_title_redColor, ColorAsset(0xffe75050.toInt())))
        add(ColorItem(R.string.pesdk_common_title_orangeColor, ColorAsset(0xfff28855.toInt())))
        add(ColorItem(R.string.pesdk_common_title_goldColor, ColorAsset(0xfffecc66.toInt())))
        add(ColorItem(R.string.pesdk_common_title_yellowColor, ColorAsset(0xfffff763.toInt())))
        add(ColorItem(R.string.pesdk_common_title_oliveColor, ColorAsset(0xffcbff65.toInt())))
        add(ColorItem(R.string.pesdk_common_title_greenColor, ColorAsset(0xff9cef96.toInt())))
        add(ColorItem(R.string.pesdk_common_title_aquamarinColor, ColorAsset(0xff54ffea.toInt())))
    }, DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, emptyArray(), null, null, null, null, null)
        private set

    fun setTextColorList(textColorList: List<ColorItem>): UiConfigText {
        this.textColorList.set(textColorList)
        return this
    }

    fun setTextColorList(vararg textColorList: ColorItem): UiConfigText {
        this.textColorList.set(listOf(*textColorList))
        return this
    }

    /**
     * A null value means "not chosen yet". The getters fill it in from the lists on first read.
     */
    private var defaultTextColorRaw: Int? by ValueImp(null, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, emptyArray(), null, null, null, null, null)

    private var defaultTextBackgroundColor: Int? by ValueImp(null, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, emptyArray(), null, null, null, null, null)
    private var defaultFontIdValue: String? by ValueImp(null, String::class.java, RevertStrategy.PRIMITIVE, true, emptyArray(), null, null, null, null, null)
    /**
     * Unlike the other defaults this one is never null, so its getter needs no fallback.
     */
    private var defaultTextAlignmentValue: Paint.Align by ValueImp(Paint.Align.CENTER, Paint.Align::class.java, RevertStrategy.PRIMITIVE, true, emptyArray(), null, null, null, null, null)


    /**
     * Returns the stored id if there is one. Otherwise it takes the first font's id and stores it.
     * With an empty list the id is null, so also stores null (no change) and the elvis throws.
     */
    fun getDefaultFontId(): String {
        val value = defaultFontIdValue
        return value
                ?: fontList.firstOrNull()?.id.also {
                    defaultFontIdValue = it
                }
                ?: throw RuntimeException("The UiConfigText.fontList is empty, please provide at minimum one item or set UiConfigText.setDefaultFont(String id)")
    }

    /**
     * Nothing here checks that the id occurs in fontList.
     */
    fun setDefaultFontId(defaultFont: String): UiConfigText = this.apply { defaultFontIdValue = defaultFont }
    fun setDefaultTextColor(defaultColor: Int): UiConfigText = this.apply { defaultTextColorRaw = defaultColor }
    /**
     * With no stored color, the loop stops at the first item that is not a pipette. With the
     * initial list [pipette, white, ...] it stops on white, and that color is stored for all later
     * calls.
     */
    fun getDefaultTextColor(): Int {
        return defaultTextColorRaw ?: if (textColorList.size > 0) {
            // First item that is not a pipette; falls back to the last item.
            var colorItem: ColorItem? = null
            // If every item is a pipette, the loop ends on the last one, and that pipette's color
            // is used.
            for (item in textColorList) {
                colorItem = item
                if (item !is ColorPipetteItem) break
            }
            // The !! cannot fail here, because size > 0 means the loop ran at least once and
            // assigned colorItem.
            colorItem!!.data.getColor().also {
                defaultTextColorRaw = it
            }
        } else throw RuntimeException("The UiConfigText.textColorList is empty, please provide at minimum one item or set UiConfigText.setDefaultTextColor(int color)")
    }

    fun setDefaultTextBackgroundColor(defaultColor: Int): UiConfigText = this.apply { defaultTextBackgroundColor = defaultColor }
    fun setDefaultTextAlignment(defaultAlignment: Paint.Align): UiConfigText = this.apply { defaultTextAlignmentValue = defaultAlignment }

    /**
     * Works like getDefaultTextColor, but on textBackgroundColorList. With the initial list the
     * pipette is skipped and the transparent entry is chosen and stored.
     */
    fun getDefaultTextBackgroundColor(): Int {
        return defaultTextBackgroundColor ?: if (textBackgroundColorList.size > 0) {
            // First item that is not a pipette; falls back to the last item.
            var colorItem: ColorItem? = null
            for (item in textBackgroundColorList) {
                colorItem = item
                if (item !is ColorPipetteItem) break
            }
            // Storing the pick means that replacing the list afterwards does not change the
            // default once it has been read.
            colorItem!!.data.getColor().also {
                defaultTextBackgroundColor = it
            }
        } else throw RuntimeException("The UiConfigText.textBackgroundColorList is empty, please provide at minimum one item or set UiConfigText.setDefaultTextBackgroundColor(int color)")
    }

    fun getDefaultTextAlignment(): Paint.Align = defaultTextAlignmentValue

    /**
     * Always reports false, whatever values the properties hold.
     */
    override fun hasNonDefaults(): Boolean {
        return false
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigText> = object : Parcelable.Creator<UiConfigText> {
            override fun newArray(size: Int): Array<UiConfigText?> {
                // Returns an array of nulls of the requested size, as Parcelable.Creator.newArray
                // requires.
                return arrayOfNulls(size)
            }

            override fun createFromParcel(source: Parcel): UiConfigText {
                return UiConfigText(source)
            }
        }
    }
}

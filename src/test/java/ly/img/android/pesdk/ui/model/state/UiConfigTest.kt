/*
 * Reads the default lists and defaults of the tools' UI configs from a fresh EditorHost and checks
 * which defaults hold after a list is replaced; option lists are compared by their ids through
 * ids().
 */
package ly.img.android.pesdk.ui.model.state

import android.graphics.Color
import android.graphics.Paint
import ly.img.android.pesdk.EditorHost
import ly.img.android.pesdk.backend.model.config.ColorAsset
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocks
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMultiline
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.panels.item.FrameItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The tools' UI configs: their default lists and the defaults they choose from them. */
@RunWith(RobolectricTestRunner::class)
class UiConfigTest {
    private val host = EditorHost()

    private fun ids(list: List<OptionItem>) = list.map { it.id }

    @Test
    fun brushOffersAPaletteAfterThePipetteAndRemembersItsDefault() {
        val brush = host.get<UiConfigBrush>()
        assertTrue(brush.getBrushColorList()[0] is ColorPipetteItem)
        assertEquals(16, brush.getBrushColorList().size)
        assertEquals(listOf(7, -1, -1, 6, -1, 3, 2), ids(brush.quickOptionList))
        assertEquals(listOf(4, 1, 5), ids(brush.optionList))
        assertEquals(Color.WHITE, brush.getDefaultBrushColor())
        // the default, once chosen, stays when the palette changes
        brush.setBrushColorList(ColorItem(0, ColorAsset(Color.RED)))
        assertEquals(Color.WHITE, brush.getDefaultBrushColor())
    }

    @Test
    fun focusFrameAndThemeGiveTheirDefaults() {
        assertEquals(listOf(0, 1, 2, 3, 4), ids(host.get<UiConfigFocus>().optionList))
        val frame = host.get<UiConfigFrame>()
        // The frame list starts empty until setFrameList fills it, in the order given.
        assertTrue(frame.frameList.isEmpty())
        assertEquals(listOf(5, 3, 4), ids(frame.optionList))
        assertEquals(listOf(-1, 0, -1), ids(frame.quickOptionsList))
        frame.setFrameList(FrameItem("wide"), FrameItem("square"))
        assertEquals(listOf("wide", "square"), frame.frameList.map { it.id })
        assertEquals(0, host.get<UiConfigTheme>().theme)
    }

    @Test
    fun textPreviewsItsFontsAndChoosesItsColours() {
        val text = host.get<UiConfigText>()
        // Before a font list is set there is no default font and asking for one throws; afterwards
        // the first font given is the default.
        assertThrows(RuntimeException::class.java) { text.getDefaultFontId() }
        text.setFontList(FontItem("serif", "Serif"), FontItem("mono", "Mono"))
        // The preview list follows the font list's order, by display name.
        assertEquals(listOf("Serif", "Mono"), text.fontPreviewList.map { it.name })
        assertEquals("serif", text.getDefaultFontId())
        assertEquals(Color.WHITE, text.getDefaultTextColor())
        assertEquals(Color.TRANSPARENT, text.getDefaultTextBackgroundColor())
        assertEquals(Paint.Align.CENTER, text.getDefaultTextAlignment())
        assertEquals(listOf(0, 9, -1, 8, -1, 11, 12), ids(text.quickOptionsList))
        assertEquals("Transparent", RuntimeEnvironment.getApplication().getString(text.textBackgroundColorList[1].titleRes))
    }

    @Test
    fun textDesignOffersItsLayoutsAndChoosesTheFirst() {
        val textDesign = host.get<UiConfigTextDesign>()
        // Sixteen layouts, the first of which is the default until setDefaultLayoutId picks
        // another.
        assertEquals(16, textDesign.textDesignList.size)
        assertEquals(TextDesignBlocks.ID, textDesign.getDefaultLayout())
        assertEquals(TextDesignMultiline.ID, textDesign.textDesignList.last().id)
        assertEquals(Color.WHITE, textDesign.getDefaultTextColor())
        assertEquals(listOf(5, 2, -1, 0, 1, -1, 3, 4), ids(textDesign.quickOptionList))
        textDesign.setDefaultLayoutId(TextDesignMultiline.ID)
        assertEquals(TextDesignMultiline.ID, textDesign.getDefaultLayout())
    }
}

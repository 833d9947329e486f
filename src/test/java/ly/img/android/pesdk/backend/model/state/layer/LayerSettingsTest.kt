/*
 * Adds sticker and text-design layers to an EditorHost's layer list and checks their placement,
 * flips, colours and colour matrices. It also checks the events each change dispatches, in order,
 * and what revertState restores from a state saved after the layer was added.
 */
package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.Color
import android.graphics.ColorMatrix
import android.net.Uri
import ly.img.android.pesdk.EditorHost
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.config.MultiImageStickerAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocks
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The layers a host adds: each holds its placement and colours, fires its events on change, and reverts. */
@RunWith(RobolectricTestRunner::class)
class LayerSettingsTest {
    private val host = EditorHost()
    private val source = ImageSource.create(Uri.parse("file:///sticker.png"))

    @Test
    fun imageStickerIsPlacedTintedAndReverted() {
        val sticker = ImageStickerLayerSettings(ImageStickerAsset("heart", source))
        host.get<LayerListSettings>().addLayer(sticker)
        val saved = sticker.createSavedState()
        sticker.setPosition(0.2, 0.3, 90f, 0.5)
        sticker.flipHorizontal()
        // A solid colour switches the tint mode to SOLID and dispatches SOLID_COLOR, TINT_COLOR
        // and COLOR_FILTER.
        sticker.setStickerSolidColor(Color.RED)
        assertEquals(ImageStickerLayerSettings.TintMode.SOLID, sticker.getTintMode())
        assertTrue(sticker.isHorizontalFlipped && sticker.hasInitialPosition())
        val E = ImageStickerLayerSettings.Event
        // POSITION and FLIP_HORIZONTAL are each followed by PLACEMENT_INVALID.
        assertEquals(
            listOf(
                "LayerListSettings.ADD_LAYER", E.POSITION, E.PLACEMENT_INVALID, E.FLIP_HORIZONTAL, E.PLACEMENT_INVALID,
                E.SOLID_COLOR, E.TINT_COLOR, E.COLOR_FILTER
            ), host.events()
        )

        sticker.revertState(saved)
        // 0.5 is the x the sticker held before setPosition moved it to 0.2.
        assertEquals(0.5, sticker.getStickerX(), 0.0)
        assertFalse(sticker.isHorizontalFlipped)
        assertEquals(ImageStickerLayerSettings.TintMode.NONE, sticker.getTintMode())
        // kept by a revert: the sticker stays placed
        assertTrue(sticker.hasInitialPosition())
        assertEquals(listOf(E.STATE_REVERTED, E.COLOR_FILTER), host.events())
    }

    @Test
    fun multiImageStickerShowsItsVariantAndUnwrapsAChildToItsGrid() {
        val first = ImageStickerAsset("dot_1", source, "dots")
        val second = ImageStickerAsset("dot_2", source, "dots")
        val grid = MultiImageStickerAsset("dots", first, second)
        // The grid and both children are registered with AssetConfig; each child names the grid's
        // id as its group.
        host.get<AssetConfig>().addAsset(grid, first, second)
        val sticker = ImageStickerLayerSettings(grid)
        host.get<LayerListSettings>().addLayer(sticker)

        assertTrue(sticker.hasVariants())
        // A layer made from the grid shows its first child, and nextVariant steps to the second.
        assertSame(first, sticker.stickerConfig)
        sticker.nextVariant()
        assertSame(second, sticker.stickerConfig)
        sticker.stickerConfig = first
        assertSame(first, sticker.stickerConfig)
    }

    @Test
    fun textDesignIsWrittenFlippedAndReverted() {
        val textDesign = TextDesignLayerSettings(TextDesignBlocks())
        host.get<LayerListSettings>().addLayer(textDesign)
        // Drains ADD_LAYER so the comparison covers only the edits.
        host.events()
        val saved = textDesign.createSavedState()
        // Setting the text dispatches none of the listed events; the list starts with COLOR.
        textDesign.text = "Hello"
        textDesign.color = Color.BLUE
        textDesign.isInverted = true
        textDesign.setStickerRotation(90f)
        // A vertical flip is held as a horizontal flip plus a half turn, so rotation 90 becomes 90
        // + 180 = 270.
        textDesign.flipVertical()
        assertEquals(270f, textDesign.getStickerRotation())
        assertTrue(textDesign.isHorizontalFlipped)
        val E = TextDesignLayerSettings.Event
        assertEquals(
            listOf(E.COLOR, E.INVERT, E.POSITION, E.PLACEMENT_INVALID, E.FLIP_VERTICAL, E.PLACEMENT_INVALID),
            host.events()
        )

        textDesign.revertState(saved)
        assertEquals("", textDesign.text)
        assertEquals(Color.WHITE, textDesign.color)
        assertFalse(textDesign.isInverted || textDesign.isHorizontalFlipped)
        assertEquals(TextDesignBlocks.ID, textDesign.stickerConfig.id)
    }

    @Test
    fun aColorMatrixTakesEffectWhenItIsSetOnAStickerOrATextDesign() {
        val sticker = ImageStickerLayerSettings(ImageStickerAsset("heart", source))
        val textDesign = TextDesignLayerSettings(TextDesignBlocks())
        host.get<LayerListSettings>().addLayer(sticker)
        host.get<LayerListSettings>().addLayer(textDesign)
        host.events()
        // Halves red, green and blue and keeps alpha.
        val filter = ColorMatrix().apply { setScale(0.5f, 0.5f, 0.5f, 1f) }

        sticker.setPreConcatColorMatrix(filter)
        // With no tint set, the sticker's matrix comes back as the filter itself within 0.0001,
        // while the text design's must match it exactly.
        assertArrayEquals(filter.array, sticker.getColorMatrix().array, 0.0001f)
        assertEquals(listOf(ImageStickerLayerSettings.Event.COLOR_FILTER), host.events())

        textDesign.setPreConcatColorMatrix(filter)
        assertArrayEquals(filter.array, textDesign.getColorMatrix().array, 0f)
        assertEquals(listOf(TextDesignLayerSettings.Event.COLOR_FILTER), host.events())
    }
}

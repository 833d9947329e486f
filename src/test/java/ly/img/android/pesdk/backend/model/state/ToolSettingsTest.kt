/*
 * Checks each tool's settings model through an EditorHost. It tests the values a setter keeps or
 * clamps, the event keys it dispatches, in order, and the defaults revertState brings back from a
 * state saved before the changes.
 */
package ly.img.android.pesdk.backend.model.state

import android.graphics.Color
import ly.img.android.pesdk.EditorHost
import ly.img.android.pesdk.backend.brush.models.Brush
import ly.img.android.pesdk.backend.brush.models.PaintChunk
import ly.img.android.pesdk.backend.model.config.AspectConfig
import ly.img.android.pesdk.backend.model.config.FrameAsset
import ly.img.android.pesdk.backend.model.constant.BlendMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The tools' settings models: each holds its values, fires its events on change, and reverts. */
@RunWith(RobolectricTestRunner::class)
class ToolSettingsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh editor and an empty
     * event list.
     */
    private val host = EditorHost()

    @Test
    fun brushPaintsWithItsSizeAndColourAndRevertsItsStrokes() {
        val brush = host.get<BrushSettings>()
        val saved = brush.createSavedState()
        brush.brushSize = 0.1f
        brush.setBrushColor(Color.RED)
        // Adding a paint chunk dispatches no event, yet it makes hasNonDefaults true.
        brush.painting.paintChunks.add(PaintChunk(brush.brush, floatArrayOf(0.5f, 0.5f)))
        assertEquals(Brush(0.1f, 0.5f, Color.RED), brush.brush)
        assertTrue(brush.hasNonDefaults())
        assertEquals(listOf(BrushSettings.Event.SIZE, BrushSettings.Event.COLOR), host.events())

        // The revert drops the chunk and the colour and restores size 0.05, dispatching
        // STATE_REVERTED alone.
        brush.revertState(saved)
        assertEquals(Brush(0.05f, 0.5f, BrushSettings.DEFAULT_COLOR), brush.brush)
        assertFalse(brush.hasBrushColor() || brush.hasNonDefaults())
        assertEquals(listOf(BrushSettings.Event.STATE_REVERTED), host.events())
    }

    @Test
    fun colourAdjustmentsMarkThePreviewDirtyAndReset() {
        val adjustments = host.get<ColorAdjustmentSettings>()
        val saved = adjustments.createSavedState()
        adjustments.contrast = 0.3f
        adjustments.gamma = 1.5f
        // Each adjustment dispatches its own event, then PREVIEW_DIRTY.
        assertEquals(
            listOf(
                ColorAdjustmentSettings.Event.CONTRAST, ColorAdjustmentSettings.Event.PREVIEW_DIRTY,
                ColorAdjustmentSettings.Event.GAMMA, ColorAdjustmentSettings.Event.PREVIEW_DIRTY
            ), host.events()
        )
        adjustments.revertState(saved)
        assertEquals(0f, adjustments.contrast)
        assertEquals(1f, adjustments.gamma)

        adjustments.exposure = 0.4f
        adjustments.setDefaultValues()
        assertEquals(0f, adjustments.exposure)
        // The count is 1 for the revert, 2 for the exposure and its PREVIEW_DIRTY, and 24 from
        // setDefaultValues.
        assertEquals(1 + 2 + 24, host.events().size)
    }

    @Test
    fun cropMaskHoldsItsRadius() {
        val mask = host.get<CropMaskSettings>()
        val saved = mask.createSavedState()
        mask.radius = 12
        assertEquals(listOf(CropMaskSettings.Event.RADIUS), host.events())
        mask.revertState(saved)
        assertEquals(0, mask.radius)
    }

    @Test
    fun focusMovesAsOneAndClampsItsRadii() {
        val focus = host.get<FocusSettings>()
        val saved = focus.createSavedState()
        focus.focusMode = FocusSettings.MODE.RADIAL
        // Five values set in one call still give a single POSITION event, followed by
        // GRADIENT_RADIUS.
        focus.setFocusPosition(0.2, 0.3, 45f, 0.1, 0.1)
        assertEquals(listOf(FocusSettings.Event.MODE, FocusSettings.Event.POSITION, FocusSettings.Event.GRADIENT_RADIUS), host.events())
        assertEquals(0.3, focus.focusY, 0.0)
        // the outer radius reads at least inner + intensity / 20
        assertEquals(0.125, focus.focusOuterRadius, 1e-9)
        focus.focusInnerRadius = 3.0
        assertEquals(1.5, focus.focusInnerRadius, 0.0)

        focus.revertState(saved)
        assertEquals(FocusSettings.MODE.NO_FOCUS, focus.focusMode)
        assertEquals(0.5, focus.focusX, 0.0)
        assertEquals(0.25, focus.focusInnerRadius, 0.0)
    }

    @Test
    fun frameTakesTheAssetsFixedScale() {
        val frame = host.get<FrameSettings>()
        val saved = frame.createSavedState()
        // The last argument, 0.3, is the scale the frame takes once the asset is set; FRAME_SCALE
        // is dispatched ahead of FRAME_CONFIG.
        val wide = FrameAsset("wide", AspectConfig(16 / 9.0), 1, 0.3f)
        frame.setFrameConfig(wide)
        frame.frameOpacity = 0.5f
        assertSame(wide, frame.getFrameConfig())
        assertEquals(0.3f, frame.frameScale)
        assertEquals(
            listOf(FrameSettings.Event.FRAME_SCALE, FrameSettings.Event.FRAME_CONFIG, FrameSettings.Event.FRAME_OPACITY),
            host.events()
        )
        frame.revertState(saved)
        assertSame(FrameAsset.NONE_FRAME, frame.getFrameConfig())
        assertEquals(0.2f, frame.frameScale)
    }

    @Test
    fun overlayClampsItsIntensity() {
        val overlay = host.get<OverlaySettings>()
        val saved = overlay.createSavedState()
        // 1.4 is clamped to the top of the range, 1.
        overlay.intensity = 1.4f
        overlay.blendMode = BlendMode.MULTIPLY
        assertEquals(1f, overlay.intensity)
        assertEquals(listOf(OverlaySettings.Event.INTENSITY, OverlaySettings.Event.BLEND_MODE), host.events())
        overlay.revertState(saved)
        assertEquals(0.5f, overlay.intensity)
        assertEquals(BlendMode.NORMAL, overlay.blendMode)
    }

    @Test
    fun watermarkKeepsItsSizeAndInsetInRange() {
        val watermark = host.get<WatermarkSettings>()
        val saved = watermark.createSavedState()
        // Size is capped at 1 and inset at 0.5, so 1.5 and 0.7 read back as those limits.
        watermark.size = 1.5f
        watermark.inset = 0.7f
        watermark.alignment = WatermarkSettings.Alignment.CENTER
        assertEquals(1f, watermark.size)
        assertEquals(0.5f, watermark.inset)
        assertEquals(listOf(WatermarkSettings.Event.SIZE, WatermarkSettings.Event.INSET, WatermarkSettings.Event.ALIGNMENT), host.events())
        watermark.revertState(saved)
        assertEquals(0.2f, watermark.size)
        assertEquals(WatermarkSettings.Alignment.TOP_RIGHT, watermark.alignment)
    }
}

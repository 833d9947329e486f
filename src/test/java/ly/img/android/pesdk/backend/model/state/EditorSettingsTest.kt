/*
 * Drives the editor's state models through an EditorHost and checks the values they hold, the
 * event keys they dispatch and what revertState restores. Loading goes through load(), which sets
 * the source, marks the editor shown and blocks until the worker has scanned the file. Tests drain
 * host.events() so the lists they compare start from a known point. Export settings keep their
 * values across a revert; the load source and the trim range do not.
 */
package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.EditorHost
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.constant.VideoExportFormat
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.smart.WeatherProvider
import ly.img.android.pesdk.utils.ThreadUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The editor's source, export, trim and smart-sticker settings: values, events, reverts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorSettingsTest {
    @get:Rule
    val folder = TemporaryFolder()

    /** The host's part: sets the source, shows the editor, and waits for the load state's scan (on the worker). */
    private fun load(host: EditorHost, file: File): LoadState {
        val loadState = host.get<LoadState>()
        host.get<LoadSettings>().source = Uri.fromFile(file)
        host.get<EditorShowState>().isReady = true
        val done = CountDownLatch(1)
        // The runnable is queued on the worker behind the scan that isReady started, so its
        // countdown marks the scan as done; the 10 s bound makes a stuck worker fail the test
        // instead of hanging it.
        ThreadUtils.ReplaceRunnable("after the scan") { done.countDown() }.invoke()
        assertTrue(done.await(10, TimeUnit.SECONDS))
        return loadState
    }

    @Test
    fun anImageSourceLoadsAsAnImage() {
        val host = EditorHost()
        // A 4×3 RGB PNG written with ImageIO, so the decoded size must come out as ImageSize(4,
        // 3).
        val png = folder.newFile("photo.png").also { ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", it) }
        val loadState = load(host, png)
        assertEquals(LoadState.SourceType.IMAGE, loadState.sourceType)
        assertEquals(ImageSize(4, 3), loadState.sourceSize)
        assertEquals(
            listOf(LoadSettings.Event.SOURCE, "EditorShowState.IS_READY", LoadState.Event.IS_READY),
            host.events()
        )
    }

    @Test
    fun anUnreadableSourceIsBrokenAndUnsupported() {
        val host = EditorHost()
        val loadSettings = host.get<LoadSettings>()
        // Saved before the source is set, so reverting to it brings back a null source.
        val saved = loadSettings.createSavedState()
        val loadState = load(host, folder.newFile("notes.txt").also { it.writeText("no image") })
        assertTrue(loadState.isSourceBroken())
        assertEquals(
            listOf(LoadState.Event.IS_READY, LoadState.Event.SOURCE_IS_BROKEN, LoadState.Event.SOURCE_IS_UNSUPPORTED),
            host.events().drop(2)
        )
        loadSettings.revertState(saved)
        assertNull(loadSettings.source)
    }

    @Test
    fun photoExportSettingsHoldTheirOutputAndAreNotReverted() {
        val host = EditorHost()
        val save = host.get<PhotoEditorSaveSettings>()
        val saved = save.createSavedState()
        save.jpegQuality = 95
        save.setExportFormat(ImageExportFormat.PNG)
        save.setOutputToUri(Uri.parse("content://exports/1"))
        assertEquals(OutputType.USER_URI, save.getOutputType())
        // setExportFormat adds nothing to this list: only the quality and the output URI dispatch.
        assertEquals(listOf(PhotoEditorSaveSettings.Event.JPEG_QUALITY, PhotoEditorSaveSettings.Event.OUTPUT_URI), host.events())
        // The revert leaves quality 95 and PNG in place, because export settings keep what was set
        // after the state was saved.
        save.revertState(saved)
        assertEquals(95, save.jpegQuality)
        assertEquals(ExportFormat.PNG, save.exportFormat)

        // the editor's save settings, asked for by their base class
        host.get<SaveSettings>().setOutputToGallery()
        // Asking for the base class reaches the same object: switching it to the gallery clears
        // the URI and gives the image name pattern.
        assertEquals("img_<yyyy_MM_dd_HH_mm_ss>", save.outputName)
        assertNull(save.outputUri)
    }

    @Test
    fun videoExportSettingsTakeTheVideoFormat() {
        val host = EditorHost(IMGLYProduct.VESDK)
        val save = host.get<VideoEditorSaveSettings>()
        assertEquals(VideoEditorSaveSettings.TAKE_SOURCE_SIZE, save.exportSize)
        save.bitRate = 2_000_000
        save.setVideoExportFormat(VideoExportFormat.MP4)
        save.setOutputToGallery()
        assertEquals(ExportFormat.MP4, save.exportFormat)
        assertEquals(2_000_000, save.bitRate)
        // A video export to the gallery gets the vid_ name pattern, where a photo export gets
        // img_.
        assertEquals("vid_<yyyy_MM_dd_HH_mm_ss>", save.outputName)
    }

    @Test
    fun trimKeepsItsRangeInsideTheVideoAndReverts() {
        val host = EditorHost(IMGLYProduct.VESDK)
        host.get<VideoState>().durationInNanoseconds = TimeUnit.SECONDS.toNanos(10)
        val trim = host.get<TrimSettings>()
        val saved = trim.createSavedState()
        // With a 10 s video and a 4 s maximum, setTime(1, 8) keeps the start at 1 s and cuts the
        // end to 1 + 4 = 5 s.
        trim.setMaximumVideoLength(4, TimeUnit.SECONDS)
        trim.setTime(1, 8, TimeUnit.SECONDS)
        trim.isMuted = true
        assertEquals(TimeUnit.SECONDS.toNanos(1), trim.startTimeInNanoseconds)
        assertEquals(TimeUnit.SECONDS.toNanos(5), trim.endTimeInNanoseconds)
        val E = TrimSettings.Event
        // reading the end while a maximum is set writes it back once (END_TIME)
        assertEquals(listOf(E.MAX_TIME, E.END_TIME, E.START_TIME, E.END_TIME, E.MUTE_STATE), host.events())

        // The revert restores start 0 and an end at the full 10 s duration, but the mute flag set
        // after saving stays true.
        trim.revertState(saved)
        assertEquals(0L, trim.startTimeInNanoseconds)
        assertEquals(TimeUnit.SECONDS.toNanos(10), trim.getAbsoluteEndTimeInNanoseconds())
        assertTrue(trim.isMuted)
    }

    @Test
    fun weatherUpdatesRefreshTheStickersTheWeatherProviderDraws() {
        val host = EditorHost()
        val smart = host.get<SmartStickerConfig>()
        smart.startProvider()
        val provider = smart.weatherProvider!!
        assertTrue(provider.isRunning)
        smart.stopProvider()
        assertFalse(provider.isRunning)
        // Setting the class to null falls back to WeatherProvider as the class, and the stopped
        // provider is no longer the one returned.
        smart.weatherProviderClass = null
        assertEquals(WeatherProvider::class.java, smart.weatherProviderClass)
        assertNotSame(provider, smart.weatherProvider)

        val layers = host.get<LayerListSettings>()
        layers.addLayer(ImageStickerLayerSettings(ImageStickerAsset("weather", ImageSource.create(WeatherProvider::class.java))))
        layers.addLayer(ImageStickerLayerSettings(ImageStickerAsset("heart", ImageSource.create(Uri.parse("file:///heart.png")))))
        // Drains the ADD_LAYER events so only the effects of the dispatch remain.
        host.events()
        host.handler.dispatch("SmartStickerConfig.WEATHER_PROVIDER_UPDATE")
        // Only the sticker whose image comes from WeatherProvider answers the update with CONFIG;
        // the file-based sticker dispatches nothing.
        assertEquals(listOf("SmartStickerConfig.WEATHER_PROVIDER_UPDATE", ImageStickerLayerSettings.Event.CONFIG), host.events())
    }
}

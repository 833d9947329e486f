/* Stand-in for the video-editor SDK's VideoSource: a video read from a URI, probed with MediaExtractor. */
package ly.img.android.pesdk.backend.decoder

import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import java.io.IOException
import ly.img.android.SdkEnvironment
import ly.img.android.pesdk.backend.model.ImageSize

class VideoSource private constructor(private val uri: Uri) {

    /** The format of the first video track, if the container can be read and has one. */
    private val videoFormat: MediaFormat? by lazy {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(SdkEnvironment.getAppContext(), uri, null)
            (0 until extractor.trackCount).map(extractor::getTrackFormat)
                .firstOrNull { it.getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true }
        } catch (e: IOException) {
            null
        } finally {
            extractor.release()
        }
    }

    fun isSupportedVideoContainer(): Boolean = videoFormat != null

    val size: ImageSize
        get() = videoFormat?.let { ImageSize(it.getInteger(MediaFormat.KEY_WIDTH), it.getInteger(MediaFormat.KEY_HEIGHT)) } ?: ImageSize.ZERO

    companion object {
        @JvmStatic
        fun create(uri: Uri) = VideoSource(uri)
    }
}

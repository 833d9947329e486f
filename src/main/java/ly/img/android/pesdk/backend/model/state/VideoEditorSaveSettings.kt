package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.constant.VideoExportFormat

/**
 * Stores the settings, that are needed to store the modifications to an video.
 *
 * You can configure the Video editor by setting [bitRate], [exportSize] or the
 * [iFrameIntervalInSeconds] or [allowFastTrim], when you are using a
 * [VideoEditorSaveSettings] State in your custom editor logic.
 *
 * @see bitRate
 * @see exportSize
 * @see allowFastTrim
 */
class VideoEditorSaveSettings(parcel: Parcel? = null) : SaveSettings(parcel) {

    /**
     * The desired bitrate that is used when exporting a video.
     * The given value is in bits / seconds
     */
    var bitRate: Int by ValueImp(
        TAKE_SOURCE_BIT_RATE, Int::class.javaObjectType, RevertStrategy.NONE, true, arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Optional bits-per-pixel value, null by default. Unlike bitRate it has no take-from-source
     * marker, so null means no value was given.
     */
    var bitsPerPixel: Float? by ValueImp(
        null, Float::class.javaObjectType, RevertStrategy.NONE, true, arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * The desired size of the video while exporting.
     *
     * @see exportSize
     */
    var exportSize: ImageSize by ValueImp(
        TAKE_SOURCE_SIZE, ImageSize::class.java, RevertStrategy.NONE, true, arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Defines the interval between two i-frames in seconds.
     */
    var iFrameIntervalInSeconds: Int by ValueImp(
        DEFAULT_I_FRAME_INTERVAL, Int::class.javaObjectType, RevertStrategy.NONE, true, arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * If set to true the editor will allow the video encoder to use key-frames from the src video.
     * In this case every instruction before a key-frame will be ignored, but the encoder will be much
     * faster.
     * This is set to false by default.
     */
    var allowFastTrim: Boolean by ValueImp(
        false, Boolean::class.javaObjectType, RevertStrategy.NONE, true, arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Set, allow the orientation matrix to copy to the exported video file.
     */
    var allowOrientationMatrixMetadata: Boolean by ValueImp(
        false, Boolean::class.javaObjectType, RevertStrategy.NONE, true, arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * The desired Frame rate in FPS export
     */
    @Deprecated("Frame rate converting is currently not supported")
    val exportFrameRate: Int by ValueImp(
        TAKE_SOURCE_FPS, Int::class.javaObjectType, RevertStrategy.NONE, true, arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Forwards only the format value held by the VideoExportFormat to exportFormat in
     * SaveSettings, so both setters write the same state.
     */
    fun setVideoExportFormat(exportFormat: VideoExportFormat) {
        this.exportFormat = exportFormat.exportFormat
    }

    /**
     * The TAKE_SOURCE_* markers are defaults, not real values. -1 is never a valid bit rate or
     * frame rate, and a zero ImageSize is never a valid export size, so these values can mean "use
     * the source".
     */
    companion object {
        /**
         * Marks the [bitRate] property to get the bit rate from the source, to calculate the export bit rate scaling down the same value as the
         * [exportSize] get scaled down.
         */
        const val TAKE_SOURCE_BIT_RATE = -1

        /**
         * Marks the [exportFrameRate] property to get the Frame Rate from the source, to calculate the export frame rate.
         */
        const val TAKE_SOURCE_FPS = -1

        /**
         * Marks the [exportSize] property to get the width and height from the source, to calculate the export width and height.
         */
        @JvmField
        val TAKE_SOURCE_SIZE = ImageSize.ZERO

        /**
         * Android requires this static CREATOR field on a Parcelable. Passing the parcel to the
         * constructor lets SaveSettings restore every delegated value from it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<VideoEditorSaveSettings> =
            object : Parcelable.Creator<VideoEditorSaveSettings> {
                override fun createFromParcel(source: Parcel): VideoEditorSaveSettings {
                    return VideoEditorSaveSettings(source)
                }

                // Returns an array of nulls. The framework fills in the elements after creating
                // it.
                override fun newArray(size: Int): Array<VideoEditorSaveSettings?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * @suppress
         */
        const val DEFAULT_I_FRAME_INTERVAL = 2
    }

}

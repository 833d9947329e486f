/*
 * Holds a video's trim range, its minimum and maximum trim lengths and a mute flag as settings.
 * The raw values live in ValueImp delegates tagged with the Event names, and the trim values also
 * carry Feature.TRIM. Public properties wrap each raw value and clamp it on read and write against
 * the other values and against the duration read from VideoState. As a result, reads are bounded
 * by the current limits rather than by whatever was last stored. The end getter works from the raw
 * start, while the start getter works from the computed end, so the two getters never call each
 * other in a loop. The TimeUnit setters convert to nanoseconds and then go through those same
 * clamping properties.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.TimeUnit
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.utils.clamp
import ly.img.android.pesdk.utils.convert

/**
 * CREATOR rebuilds instances through this constructor, passing the source parcel.
 */
open class TrimSettings(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * Each name is "TrimSettings." plus its key, and these are the event tags handed to the
     * ValueImp delegates below.
     */
    object Event {
        private const val CLASS = "TrimSettings"
        const val START_TIME = CLASS + "." + "START_TIME"
        const val END_TIME = CLASS + "." + "END_TIME"
        const val MIN_TIME = CLASS + "." + "MIN_TIME"
        const val MAX_TIME = CLASS + "." + "MAX_TIME"
        const val MUTE_STATE = CLASS + "." + "MUTE_STATE"
        const val STATE_REVERTED = CLASS + "." + "STATE_REVERTED"
    }

    fun setStartTime(value: Long, unit: TimeUnit) {
        startTimeInNanoseconds = value.convert(unit, TimeUnit.NANOSECONDS)
    }

    fun setEndTime(value: Long, unit: TimeUnit) {
        endTimeInNanoseconds = value.convert(unit, TimeUnit.NANOSECONDS)
    }

    fun setTime(starTime: Long, endTime: Long, unit: TimeUnit) {
        startTimeInNanoseconds = starTime.convert(unit, TimeUnit.NANOSECONDS)
        endTimeInNanoseconds = endTime.convert(unit, TimeUnit.NANOSECONDS)
    }

    fun setStartAndDuration(starTime: Long, duration: Long, unit: TimeUnit) {
        val startTimeInNanos = starTime.convert(unit, TimeUnit.NANOSECONDS)
        val trimDurationInNanos = duration.convert(unit, TimeUnit.NANOSECONDS)
        // Caps the start so that start plus duration does not pass the video end. For example, a
        // 10 s video with start 8 s and duration 5 s gives start 5 s and end 10 s. Writing the raw
        // field skips the clamp against the old end, and the end setter then clamps against the
        // new start.
        startTimeInNanosecondsValue = butMax(startTimeInNanos, videoDurationInNanoseconds - trimDurationInNanos)
        endTimeInNanoseconds = startTimeInNanosecondsValue + trimDurationInNanos
    }

    /**
     * Sets the minimum trim length in the given unit.
     */
    fun setMinimumVideoLength(value: Long, unit: TimeUnit) {
        minimalVideoLengthInNanoseconds = value.convert(unit, TimeUnit.NANOSECONDS)
    }

    /**
     * Sets the maximum trim length in the given unit.
     */
    fun setMaximumVideoLength(value: Long, unit: TimeUnit) {
        maximumVideoLengthInNanoseconds = value.convert(unit, TimeUnit.NANOSECONDS)
    }

    private var minimalVideoLengthInNanosecondsValue: Long by ValueImp(MINIMAL_VIDEO_LENGTH, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.MIN_TIME), Feature.TRIM, null, null, null, null)

    var minimalVideoLengthInNanoseconds: Long
        set(value) {
            // A request of 0.2 s is stored as MINIMAL_VIDEO_LENGTH, 0.5 s.
            minimalVideoLengthInNanosecondsValue = butMin(value, MINIMAL_VIDEO_LENGTH)
        }
        get() = minimalVideoLengthInNanosecondsValue

    /**
     * Maximum trim time in ns.<br></br>
     * A value of 0 or below means no maximum.<br></br>
     * Maximum trim time will always be below or equal to source video length <br></br>
     */
    private var maximumVideoLengthInNanosecondsValue: Long by ValueImp(UNSPECIFIED_LENGTH, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.MAX_TIME), Feature.TRIM, null, null, null, null)


    var maximumVideoLengthInNanoseconds: Long
        set(value) {
            // Negative values become UNSPECIFIED_LENGTH, meaning no maximum, while zero and small
            // positive values go through the same butMin floor as the minimum.
            maximumVideoLengthInNanosecondsValue = if (value < 0) UNSPECIFIED_LENGTH else butMin(value, MINIMAL_VIDEO_LENGTH)
        }
        get() {
            val maximumVideoLengthInNanosecondsValue = this.maximumVideoLengthInNanosecondsValue
            // An unset maximum reads as the whole video duration, while a set one is clamped
            // between the raw minimum and the duration. For example, a stored 20 s on a 10 s video
            // reads as 10 s.
            return if (maximumVideoLengthInNanosecondsValue > 0)
                maximumVideoLengthInNanosecondsValue.clamp(minimalVideoLengthInNanosecondsValue, videoDurationInNanoseconds)
            else
                videoDurationInNanoseconds
        }


    /**
     * Start of the Trim range in ns.<br></br>
     * Start time will always be  above/equal 0.<br></br>
     * Start time will always leave at minimum the [minimalVideoLengthInNanoseconds]
     */
    private var startTimeInNanosecondsValue: Long by ValueImp(0L, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.START_TIME), Feature.TRIM, null, null, null, null)

    private var allowEndFrameShiftingValue: Boolean by ValueImp(false, Boolean::class.javaObjectType, RevertStrategy.NONE, true, arrayOf(Event.MUTE_STATE), null, null, null, null, null)

    private var allowEndFrameShifting: Boolean
        get() = allowEndFrameShiftingValue
        set(value) {
            // Captures start and end through their clamping getters before the flag changes, then
            // writes them back so the stored values are re-evaluated under the new mode.
            val startTime = startTimeInNanoseconds
            val endTime = endTimeInNanoseconds
            allowEndFrameShiftingValue = value
            startTimeInNanoseconds = startTime
            endTimeInNanoseconds = endTime
        }


    var startTimeInNanoseconds: Long
        get() {
            val endTime = endTimeInNanoseconds
            // For example, with end 10 s, maximum 4 s and minimum 0.5 s, the start is kept within
            // 6 s to 9.5 s, so a stored 2 s reads as 6 s.
            return startTimeInNanosecondsValue.clamp(
                    butMin(endTime - maximumVideoLengthInNanoseconds, 0),
                    butMin(endTime - minimalVideoLengthInNanoseconds, 0)
            )
        }
        set(value) {
            var setValue = value

            // In shifting mode the start is stored unclamped, and the getter still clamps it on
            // read.
            if (allowEndFrameShiftingValue) {
                startTimeInNanosecondsValue = setValue
                return
            }

            // This is the computed end, which already respects the stored start and the length
            // limits.
            val endTime = endTimeInNanoseconds

            setValue = setValue.clamp(
                    butMin(endTime - maximumVideoLengthInNanoseconds, 0),
                    butMin(endTime - minimalVideoLengthInNanoseconds, 0))
            startTimeInNanosecondsValue = setValue
        }


    /**
     * End of the Trim range in ns.<br></br>
     * 0 means the end of video.<br></br>
     * If above [videoDurationInNanoseconds] it will be set to
     * [videoDurationInNanoseconds].<br></br>
     * End time will always be below/equal [videoDurationInNanoseconds].<br></br>
     * End time will always leave at minimum the [minimalVideoLengthInNanoseconds]
     */
    private var endTimeInNanosecondsValue: Long by ValueImp(UNSPECIFIED_LENGTH, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.END_TIME), Feature.TRIM, null, null, null, null)


    var endTimeInNanoseconds: Long
        get() {
            // An unknown duration becomes Long.MAX_VALUE, so the duration cap in the bounds below
            // never binds.
            val maximalTime = videoDurationInNanoseconds.takeIf { it > 1 } ?: Long.MAX_VALUE
            // Uses the raw start rather than startTimeInNanoseconds, because that getter reads
            // this one.
            val startTime = startTimeInNanosecondsValue
            var endTime = endTimeInNanosecondsValue

            // Both 0 and UNSPECIFIED_LENGTH mean the end of the video.
            if (endTime <= 0) {
                endTime = videoDurationInNanoseconds
                // When a maximum is set, writes the resolved end back through the setter, so the
                // stored value becomes a clamped time instead of the marker.
                if (maximumVideoLengthInNanosecondsValue != UNSPECIFIED_LENGTH) {
                    endTimeInNanoseconds = endTime
                }
            }

            // For example, with start 2 s, minimum 0.5 s, maximum 4 s and a 10 s video, the end is
            // kept within 2.5 s to 6 s, so the end-of-video marker reads as 6 s.
            return endTime
                    .clamp(
                            butMax(startTime + minimalVideoLengthInNanoseconds, maximalTime),
                            butMax(startTime + maximumVideoLengthInNanoseconds, maximalTime))
        }
        set(value) {
            // Non-positive values are stored unclamped as the end-of-video marker, and only when
            // they differ from the stored one.
            if (value <= 0) {
                if (endTimeInNanosecondsValue != value) {
                    endTimeInNanosecondsValue = value
                }
                return
            }
            var setValue = value

            if (allowEndFrameShiftingValue) {
                // Freezes the start as currently computed against the old end, then stores the new
                // end without clamping.
                startTimeInNanosecondsValue = startTimeInNanoseconds
                endTimeInNanosecondsValue = setValue
                return
            }

            val startTime = startTimeInNanosecondsValue
            // As in the getter, a video duration of 0 or 1 counts as unknown.
            val maximalTime = videoDurationInNanoseconds.takeIf { it > 1 } ?: Long.MAX_VALUE

            // Uses the same bounds as the getter, measured from the raw start.
            setValue = setValue
                    .clamp(
                            butMax(startTime + minimalVideoLengthInNanoseconds, maximalTime),
                            butMax(startTime + maximumVideoLengthInNanoseconds, maximalTime))
            endTimeInNanosecondsValue = setValue
        }


    /**
     * Read from VideoState on every access, so every clamp above follows the current video.
     */
    val videoDurationInNanoseconds: Long
        get() = getStateModel(VideoState::class).durationInNanoseconds

    /**
     * Falls back to the VideoState duration when the computed end is not positive.
     */
    fun getAbsoluteEndTimeInNanoseconds(): Long {
        return endTimeInNanoseconds
                .takeIf { it > 0 }
                ?: getStateModel(VideoState::class).durationInNanoseconds
    }

    @Suppress("unused")
    fun getTrimDurationInNanoseconds(): Long {
        // For example, a start of 6 s and an end of 10 s give a trim length of 4 s.
        return getAbsoluteEndTimeInNanoseconds() - startTimeInNanoseconds
    }

    /**
     * Lists no event names, and defaults to SILENT.
     */
    @Suppress("unused")
    var forceTrimMode: ForceTrim by ValueImp(ForceTrim.SILENT, ForceTrim::class.java, RevertStrategy.NONE, true, arrayOf<String>(), Feature.TRIM, null, null, null, null)

    enum class ForceTrim {
        ALWAYS,
        SILENT,
        IF_NEEDED
    }

    /** Whether the video is muted. */
    var isMuted: Boolean by ValueImp(false, Boolean::class.javaObjectType, RevertStrategy.NONE, true, arrayOf(Event.MUTE_STATE), null, null, null, null, null)

    companion object {
        // 500000000 ns is 0.5 s, the floor for the minimum and for any set maximum trim length.
        private const val MINIMAL_VIDEO_LENGTH: Long = 500000000
        /** unspecified length  */
        const val UNSPECIFIED_LENGTH: Long = -1

        @JvmField
        val CREATOR: Parcelable.Creator<TrimSettings> = object : Parcelable.Creator<TrimSettings> {
            override fun createFromParcel(source: Parcel): TrimSettings = TrimSettings(source)
            override fun newArray(size: Int): Array<TrimSettings?> = arrayOfNulls(size)
        }
    }

    /**
     * A null feature counts as allowed, and any other feature is decided by hasFeature.
     */
    final override fun isAllowedWithLicensed(feature: Feature?): Boolean = feature?.let { hasFeature(it) } ?: true

}

/*
 * Holds the watermark configuration as delegated state values: an optional image source, a size
 * and an inset, and an alignment. Size and inset sit in private backing values and are exposed
 * through public properties whose setters clamp each write. Every value is declared with its own
 * string from Event, so each property is tied to a distinct event name. The Parcel constructor and
 * CREATOR let the settings be rebuilt from a parcel.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.clamp

/**
 * This setting contains watermark configuration.
 */
class WatermarkSettings(parcel: Parcel? = null) : ImglySettings(parcel) {
    var image: ImageSource? by ValueImp(
        null, ImageSource::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(Event.IMAGE),
        null, null, null, null, null
    )

    /**
     * Backing value for size, starting at 0.2. Only writes that go through size are clamped.
     */
    private var sizeValue: Float by ValueImp(
        .2f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.SIZE),
        null, null, null, null, null
    )

    /**
     * The size of the image as percentage value of the shortest edge of the image.
     *
     * @see inset
     */
    var size
        get() = sizeValue
        set(value) {
            // Out-of-range input is limited rather than rejected: 1.5 is stored as 1.0, and -0.1
            // is stored as 0.
            sizeValue = value.clamp(0f, 1f)
        }

    private var insetValue: Float by ValueImp(
        .05f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.INSET),
        null, null, null, null, null
    )

    /**
     * The inset / distance towards the edge as percentage value.
     *
     * @see size
     */
    var inset
        get() = insetValue
        set(value) {
            // Inset is capped at half, so 0.7 is stored as 0.5.
            insetValue = value.clamp(0f, 0.5f)
        }

    var alignment: Alignment by ValueImp(
        Alignment.TOP_RIGHT, Alignment::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(Event.ALIGNMENT),
        null, null, null, null, null
    )

    enum class Alignment {
        CENTER,
        TOP_LEFT, TOP_RIGHT,
        BOTTOM_LEFT, BOTTOM_RIGHT
    }

    /**
     * Each name is the class prefix joined to the field, for example "WatermarkSettings.SIZE".
     */
    object Event {
        private const val CLASS = "WatermarkSettings"
        const val IMAGE = "$CLASS.IMAGE"
        const val SIZE = "$CLASS.SIZE"
        const val INSET = "$CLASS.INSET"
        const val ALIGNMENT = "$CLASS.ALIGNMENT"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WatermarkSettings> =
            object : Parcelable.Creator<WatermarkSettings> {
                // Delegates to the primary constructor with the parcel to restore the state.
                override fun createFromParcel(source: Parcel): WatermarkSettings {
                    return WatermarkSettings(source)
                }

                override fun newArray(size: Int): Array<WatermarkSettings?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class ColorAdjustmentSettings : ImglySettings {

    constructor() : super()

    /**
     * Used only by CREATOR to restore the saved values from a Parcel; subclasses that are
     * Parcelable must chain to it.
     */
    protected constructor(parcel: Parcel) : super(parcel)

    /**
     * Returns the current gamma value of this ColorAdjustmentSettings.
     */
    var gamma by ValueImp(DEFAULT_GAMMA, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.GAMMA, Event.PREVIEW_DIRTY), null, null, null, null, null)

    /**
     * Returns the current blacks value of this ColorAdjustmentSettings.
     */
    var blacks by ValueImp(DEFAULT_BLACKS, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.BLACKS, Event.PREVIEW_DIRTY), null, null, null, null, null)

    /**
     * Returns the current whites value of this ColorAdjustmentSettings.
     */
    var whites by ValueImp(DEFAULT_WHITES, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.WHITES, Event.PREVIEW_DIRTY), null, null, null, null, null)

    /**
     * Returns the current shadow value of this ColorAdjustmentSettings.
     */
    var shadow by ValueImp(DEFAULT_SHADOW, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.SHADOW, Event.PREVIEW_DIRTY), null, null, null, null, null)

    /**
     * Returns the current clarity value of this ColorAdjustmentSettings.
     */
    var clarity by ValueImp(DEFAULT_CLARITY, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.CLARITY, Event.PREVIEW_DIRTY), null, null, null, null, null)

    /**
     * Returns the current exposure value of this ColorAdjustmentSettings.
     */
    var exposure by ValueImp(DEFAULT_EXPOSURE, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.EXPOSURE, Event.PREVIEW_DIRTY), null, null, null, null, null)

    /**
     * Returns the current contrast value of this ColorAdjustmentSettings.
     */
    var contrast by ValueImp(DEFAULT_CONTRAST, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.CONTRAST, Event.PREVIEW_DIRTY), null, null, null, null, null)

    /**
     * Returns the current Highlight value of this ColorAdjustmentSettings.
     */
    var highlight by ValueImp(DEFAULT_HIGHLIGHT, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.HIGHLIGHT, Event.PREVIEW_DIRTY), null, null, null, null, null)

    /**
     * Returns the current sharpness value of this ColorAdjustmentSettings.
     */
    var sharpness by ValueImp(DEFAULT_SHARPNESS, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.SHARPNESS, Event.PREVIEW_DIRTY), null, null, null, null, null)

    /**
     * Returns the current saturation value of this ColorAdjustmentSettings.
     */
    var saturation by ValueImp(DEFAULT_SATURATION, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.SATURATION, Event.PREVIEW_DIRTY), null, null, null, null, null)

    /**
     * Returns the current brightness value of this ColorAdjustmentSettings.
     */
    var brightness by ValueImp(DEFAULT_BRIGHTNESS, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.BRIGHTNESS, Event.PREVIEW_DIRTY), null, null, null, null, null)

    /**
     * Returns the current temperature value of this ColorAdjustmentSettings.
     */
    var temperature by ValueImp(DEFAULT_TEMPERATURE, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.TEMPERATURE, Event.PREVIEW_DIRTY), null, null, null, null, null)

    /**
     * Adjustment values stay in the state only when the ADJUSTMENTS feature is present in the
     * license; this is final so subclasses cannot widen that check.
     */
    final override val isAllowedWithLicensed: Boolean get() {
        return hasFeature(Feature.ADJUSTMENTS)
    }

    /**
     * Resets all the color adjustments to its default values
     */
    fun setDefaultValues() {
        // Each assignment below goes through its delegate, so resetting fires that value's own
        // event plus PREVIEW_DIRTY once per property, twelve times in all. Keep this list in step
        // with the properties above, or a value added later will survive a reset.
        gamma = DEFAULT_GAMMA
        blacks = DEFAULT_BLACKS
        whites = DEFAULT_WHITES
        shadow = DEFAULT_SHADOW
        clarity = DEFAULT_CLARITY
        exposure = DEFAULT_EXPOSURE
        contrast = DEFAULT_CONTRAST
        highlight = DEFAULT_HIGHLIGHT
        sharpness = DEFAULT_SHARPNESS
        saturation = DEFAULT_SATURATION
        brightness = DEFAULT_BRIGHTNESS
        temperature = DEFAULT_TEMPERATURE
    }

    /**
     * String keys that are sent when a value changes. Each key's text must stay the same, because
     * listeners match on the exact string.
     */
    object Event {
        /**
         * The prefix keeps these event keys distinct from the same names used by other settings
         * classes, for example CropMaskSettings.RADIUS.
         */
        private const val CLASS = "ColorAdjustmentSettings"
        /**
         * Every adjustment property lists this event next to its own, so a listener that only
         * needs to redraw can watch this one key instead of all twelve.
         */
        const val PREVIEW_DIRTY = "${CLASS}.PREVIEW_DIRTY"
        const val STATE_REVERTED = "${CLASS}.STATE_REVERTED"
        const val WHITES = "${CLASS}.WHITES"
        const val BLACKS = "${CLASS}.BLACKS"
        const val BRIGHTNESS = "${CLASS}.BRIGHTNESS"
        const val TEMPERATURE = "${CLASS}.TEMPERATURE"
        const val SATURATION = "${CLASS}.SATURATION"
        const val SHADOW = "${CLASS}.SHADOW"
        const val HIGHLIGHT = "${CLASS}.HIGHLIGHT"
        const val GAMMA = "${CLASS}.GAMMA"
        const val CONTRAST = "${CLASS}.CONTRAST"
        const val SHARPNESS = "${CLASS}.SHARPNESS"
        const val CLARITY = "${CLASS}.CLARITY"
        const val EXPOSURE = "${CLASS}.EXPOSURE"
    }

    companion object {

        /**
         * Default value of gamma adjustment.
         */
        const val DEFAULT_GAMMA = 1f
        /**
         * Default value of blacks adjustment.
         */
        const val DEFAULT_BLACKS = 0f
        /**
         * Default value of whites adjustment.
         */
        const val DEFAULT_WHITES = 0f
        /**
         * Default value of shadow adjustment.
         */
        const val DEFAULT_SHADOW = 0f
        /**
         * Default value of clarity adjustment.
         */
        const val DEFAULT_CLARITY = 0f
        /**
         * Default value of exposure adjustment.
         */
        const val DEFAULT_EXPOSURE = 0f
        /**
         * Default value of contrast adjustment.
         */
        const val DEFAULT_CONTRAST = 0f
        /**
         * Default value of highlight adjustment.
         */
        const val DEFAULT_HIGHLIGHT = 0f
        /**
         * Default value of sharpness adjustment.
         */
        const val DEFAULT_SHARPNESS = 0f
        /**
         * Default value of saturation adjustment.
         */
        const val DEFAULT_SATURATION = 0f
        /**
         * Default value of brightness adjustment.
         */
        const val DEFAULT_BRIGHTNESS = 0f
        /**
         * Default value of temperature adjustment.
         */
        const val DEFAULT_TEMPERATURE = 0f

        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
         * mechanism looks for it when it recreates this class from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ColorAdjustmentSettings> = object : Parcelable.Creator<ColorAdjustmentSettings> {
            override fun createFromParcel(source: Parcel): ColorAdjustmentSettings {
                return ColorAdjustmentSettings(source)
            }

            override fun newArray(size: Int): Array<ColorAdjustmentSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Holds the state of a focus effect: the centre, angle, inner and outer radius, intensity and
 * mode. Each value is a delegated property backed by ValueImp with a primitive revert strategy.
 * Intensity and mode name their own events, while the radius setters and setFocusPosition dispatch
 * events explicitly so listeners can redraw. The settings are a singleton layer that builds a
 * FocusUILayer, and they are restored from a Parcel through CREATOR.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import androidx.core.math.MathUtils
import ly.img.android.Feature
import ly.img.android.pesdk.backend.layer.FocusUILayer
import ly.img.android.pesdk.backend.layer.base.LayerI
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

open class FocusSettings : AbsLayerSettings {

    /**
     * Every event string is prefixed with the class name, so it stays distinct from other
     * settings' events.
     */
    object Event {
        private const val CLASS = "FocusSettings"
        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"

        const val INTENSITY = "$CLASS.INTENSITY"
        const val MODE = "$CLASS.MODE"
        const val POSITION = "$CLASS.POSITION"
        const val GRADIENT_RADIUS = "$CLASS.GRADIENT_RADIUS"
    }

    enum class MODE {
        NO_FOCUS,
        RADIAL,
        MIRRORED,
        LINEAR,
        GAUSSIAN

    }

    var focusAngle: Float by ValueImp(0f, Float::class.java, RevertStrategy.PRIMITIVE, true)
        private set

    var focusX: Double by ValueImp(0.5, Double::class.java, RevertStrategy.PRIMITIVE, true)
        private set
    var focusY: Double by ValueImp(0.5, Double::class.java, RevertStrategy.PRIMITIVE, true)
        private set
    private var focusInnerRadiusValue: Double by ValueImp(0.25, Double::class.java, RevertStrategy.PRIMITIVE, true)
    private var focusOuterRadiusValue: Double by ValueImp(0.5, Double::class.java, RevertStrategy.PRIMITIVE, true)

    var intensity: Float by ValueImp(0.5f, Float::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(Event.INTENSITY))

    var focusMode: MODE by ValueImp(MODE.NO_FOCUS, MODE::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(Event.MODE))

    /**
     * Reads clamp the stored raw value into [0.01, 1.5] and leave it unchanged; for example,
     * storing 2.0 reads back as 1.5.
     */
    var focusInnerRadius: Double
        get() = MathUtils.clamp(focusInnerRadiusValue, MIN_FOCUS_RADIUS, 1.5)
        set(value) {
            focusInnerRadiusValue = value
            dispatchEvent(Event.GRADIENT_RADIUS)
        }

    /**
     * The lower bound follows the inner radius and intensity: with inner 0.25 and intensity 0.5 it
     * is 0.275, so a stored 0.2 reads as 0.275.
     */
    var focusOuterRadius: Double
        get() = MathUtils.clamp(focusOuterRadiusValue, focusInnerRadius + (intensity / 20), 2.5)
        set(value) {
            focusOuterRadiusValue = value
            dispatchEvent(Event.GRADIENT_RADIUS)
        }


    constructor() : super()
    protected constructor(parcel: Parcel) : super(parcel)

    override val layerToolId: String? get() = null

    override val isSingleton: Boolean get() = true

    /**
     * Allowed only when the FOCUS feature is present.
     */
    final override val isAllowedWithLicensed: Boolean get() = hasFeature(Feature.FOCUS)

    override fun layerCanvasMode(): Int? = 0

    /**
     * Throws if no settings handler is attached yet.
     */
    override fun createLayer(): LayerI = FocusUILayer(getSettingsHandler()!!)

    /**
     * Writes the backing fields directly, so each radius event is sent once rather than per
     * setter, and clamping still applies on read.
     */
    fun setFocusPosition(
        focusX: Double, focusY: Double, focusAngle: Float,
        focusInnerRadius: Double, focusOuterRadius: Double
    ): FocusSettings {
        this.focusX = focusX
        this.focusY = focusY
        this.focusAngle = focusAngle
        focusInnerRadiusValue = focusInnerRadius
        focusOuterRadiusValue = focusInnerRadius * (focusOuterRadius / focusInnerRadius)
        dispatchEvent(Event.POSITION)
        dispatchEvent(Event.GRADIENT_RADIUS)
        return this
    }

    companion object {
        private const val MIN_FOCUS_RADIUS = 0.01

        @JvmField
        val CREATOR: Parcelable.Creator<FocusSettings> = object : Parcelable.Creator<FocusSettings> {
            override fun createFromParcel(source: Parcel): FocusSettings = FocusSettings(source)
            override fun newArray(size: Int): Array<FocusSettings?> = arrayOfNulls(size)
        }
    }
}

package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.Color
import android.graphics.ColorMatrix
import android.os.Parcel
import android.os.Parcelable
import androidx.core.math.MathUtils
import java.lang.ref.WeakReference
import ly.img.android.Feature
import ly.img.android.pesdk.backend.layer.TextDesignGlLayer
import ly.img.android.pesdk.backend.layer.base.LayerI
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.text_design.layout.TextDesign

/**
 * This is the settings Data class for [TextDesignGlLayer]
 */
open class TextDesignLayerSettings : SpriteLayerSettings {

    /**
     * Create a text design settings Object based on the given [TextDesign]
     */
    constructor(stickerConfig: TextDesign) : super() {
        stickerConfigValue = stickerConfig
    }

    /**
     * You should use [TextDesignLayerSettings.CREATOR] instead
     */
    protected constructor(parcel: Parcel) : super(parcel) {
        // Only the source values are restored from the parcel; the derived color matrix must be
        // rebuilt from tint and ink.
        updateColorMatrix()
    }

    protected final override val isAllowedWithLicensed get() = hasFeature(Feature.TEXT_DESIGN)

    object Event {
        private const val CLASS = "TextDesignLayerSettings"

        /**
         * Dispatched when the padding changes.
         */
        const val PADDING = "$CLASS.PADDING"

        const val TEXT = "$CLASS.TEXT"

        const val EDIT_MODE = "$CLASS.EDIT_MODE"

        const val COLOR = "$CLASS.COLOR"

        const val COLOR_FILTER = "$CLASS.COLOR_FILTER"

        const val FLIP_VERTICAL = "$CLASS.FLIP_VERTICAL"

        const val FLIP_HORIZONTAL = "$CLASS.FLIP_HORIZONTAL"

        const val POSITION = "$CLASS.POSITION"

        const val CONFIG = "$CLASS.CONFIG"

        const val INVERT = "$CLASS.INVERT"

        const val SEED = "$CLASS.SEED"

        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"

        /**
         * This event is dispatched when the position, size, rotation or flip of the layer changes
         */
        const val PLACEMENT_INVALID = "$CLASS.PLACEMENT_INVALID"
    }

    private val layerWeakReference = WeakReference<LayerI>(null)

    private var stickerRotationValue by Value(0F)
    private var normalizedX by Value(0.5)
    private var normalizedY by Value(0.5)
    private var stickerSizeValue by Value(0.75)
    var padding by Value(0.1, events = arrayOf(Event.PADDING))
    private var horizontalMirrored by Value(false)
    private var isTextDesignInverted by Value(false)

    /**
     * CLONE_REVERT keeps a copy of the design for reverts, so later changes to this object do not
     * leak into saved states.
     */
    private var stickerConfigValue by Value(
        default = null as TextDesign?,
        clazz = TextDesign::class.java,
        revertStrategy = RevertStrategy.CLONE_REVERT
    )

    /**
     * The matrix is a derived value changed in place; it stays the same instance so callers
     * holding it see updates.
     */
    private val colorMatrixValue by Value(
        default = ColorMatrix(),
        clazz = null,
        revertStrategy = RevertStrategy.PRIMITIVE
    )
    private var preConcatColorMatrix: ColorMatrix? = null
    private var postConcatColorMatrix: ColorMatrix? = null

    /**
     * 0 means no tint; any non-zero color, even fully transparent with RGB set, still activates
     * tinting.
     */
    private var tintColorValue by Value(0, events = arrayOf(Event.COLOR_FILTER))
    private var inkColorValue by Value(0, events = arrayOf(Event.COLOR_FILTER))
    var text: String by Value("")

    /**
     * Every seed will mutate this sticker to a new appearance.
     *
     * @see TextDesignLayerSettings.newSeed
     */
    var seed: Long by Value(System.nanoTime())
        private set

    var color: Int by Value(Color.WHITE, events = arrayOf(Event.COLOR))

    /**
     * Not revertible, so undo does not make a placed layer look unplaced again.
     */
    private var hasInitialPosition by Value(false, revertible = false)

    var serializeAspect: Double = -1.0

    /**
     * Set if graphics should be inverted
     */
    var isInverted: Boolean
        get() = isTextDesignInverted
        set(value) {
            isTextDesignInverted = value
            dispatchEvent(Event.INVERT)
        }

    /**
     * Returns a rect obtained from the [MultiRect] pool.
     */
    val destination: MultiRect
        get() = MultiRect.obtain()

    /**
     * A negative serializeAspect, -1 by default, means no aspect is set and the width follows the
     * sticker size alone.
     */
    fun hasStickerConstraintWidth(): Boolean = serializeAspect < 0

    /**
     * If there are changes of the padding or image smaller size,
     * you will get a different size of [TextDesignLayerSettings.getStickerSize] by converting
     * it into relative size. So you should use this method as "input"
     * and [TextDesignLayerSettings.getStickerSize] as output.
     *
     *
     * Set the pixel padding relative to the the padding of the sticker
     */
    var paddingRelativeToImageSmallerSide: Double
        get() = padding * stickerSizeValue
        set(paddingRelativeToImageSmallerSide) {
            // Stored padding is relative to the sticker size, so this divides by it; e.g. 0.05 of
            // the smaller side at size 0.5 gives padding 0.1. A size of 0 gives an infinite or NaN
            // padding.
            padding = paddingRelativeToImageSmallerSide / stickerSizeValue
        }

    /**
     * The sticker size, scaled by [serializeAspect] if that is between 0 and 1.
     */
    val relativeWidth: Double
        get() {
            if (hasStickerConstraintWidth()) {
                return stickerSizeValue
            }
            // Only aspects below 1 narrow the width, e.g. size 0.75 with aspect 0.5 gives 0.375;
            // an aspect of 1 or more leaves the size unchanged.
            return if (serializeAspect < 1) {
                stickerSizeValue * serializeAspect
            } else {
                stickerSizeValue
            }
        }

    /**
     * Return boolean to indicate if the sticker bitmap should be flipped.
     * Normally this is set by using [TextDesignLayerSettings.flipHorizontal].
     *
     * @return if the bitmap should be flipped on x-axes
     * @see TextDesignLayerSettings.flipHorizontal
     */
    override val isHorizontalFlipped get() = horizontalMirrored

    /**
     * Set the seed and dispatch [Event.SEED].
     *
     * @see TextDesignLayerSettings.newSeed
     */
    fun setSeed(seed: Long?) {
        // A null seed throws here; the event is dispatched only after a successful assignment.
        this.seed = seed!!
        dispatchEvent(Event.SEED)
    }

    /**
     * Set a new Seed value for this Sticker.
     * Every seed will mutate this sticker to a new appearance.
     *
     * @see TextDesignLayerSettings.seed
     */
    fun newSeed() {
        // Unlike setSeed, this does not dispatch Event.SEED.
        seed = System.nanoTime()
    }

    /**
     * Return the current set tint of the image.
     *
     * @return tint color
     */
    override fun getTintColor() = tintColorValue

    /**
     * Return the current set ink color of the image.
     *
     * @return ink color
     */
    override fun getInkColor() = inkColorValue

    /**
     * The layer canvas mode of this layer.
     */
    override fun layerCanvasMode() = 12

    /**
     * Flips the sticker vertically.
     *
     * This will modify the rotation angle of the sticker by 180 degrees and toggle the horizontal flip.
     * This will result in keeping the visual look of the sticker and modify the backing values.
     *
     * @see TextDesignLayerSettings.setStickerRotation
     * @see TextDesignLayerSettings.flipHorizontal
     */
    override fun flipVertical(): TextDesignLayerSettings {
        // Rotating by 180 and mirroring horizontally equals a vertical flip, so no separate
        // vertical flag is stored; e.g. 270 becomes 90, and a negative rotation stays negative
        // because of Kotlin's remainder.
        stickerRotationValue = (stickerRotationValue + 180) % 360
        horizontalMirrored = !isHorizontalFlipped
        dispatchEvent(Event.FLIP_VERTICAL)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    /**
     * Toggles the horizontal flipped value. If true the sticker bitmap will be flipped in the horizontal direction.
     */
    override fun flipHorizontal(): TextDesignLayerSettings {
        horizontalMirrored = !isHorizontalFlipped
        dispatchEvent(Event.FLIP_HORIZONTAL)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    fun hasInitialPosition() = hasInitialPosition

    /**
     * Set the color the sticker should use to ink out.
     *
     * @param color if the color is transparent the original color will be re-activated
     */
    override fun setStickerInk(color: Int) {
        inkColorValue = color
        updateColorMatrix()
    }

    /**
     * Set the color the sticker should use to tint.
     *
     * @param color if the color is transparent the original color will be re-activated
     */
    override fun setStickerTint(color: Int) {
        tintColorValue = color
        updateColorMatrix()
    }

    /**
     * Sticker Position
     * Where the sticker is positioned on the image.
     */
    override fun getStickerX() = normalizedX

    /**
     * Sticker Position
     * Where the sticker is positioned on the image.
     */
    override fun getStickerY() = normalizedY

    /**
     * Sticker Size
     * How wide the sticker is in relation to the images smaller edge.
     */
    var stickerSize: Double
        get() {
            val size = stickerSizeValue
            // Only reads are clamped to 0.05..2.5; the raw stored value may lie outside that range
            // and is what the padding and width conversions use.
            return MathUtils.clamp(size, MIN_STICKER_SCALING, MAX_STICKER_SCALING)
        }
        set(size) {
            stickerSizeValue = size
            dispatchEvent(Event.POSITION)
            dispatchEvent(Event.PLACEMENT_INVALID)
        }

    /**
     * Sticker Rotation
     *
     * @return rotation in degree
     */
    override fun getStickerRotation() = stickerRotationValue

    /**
     * Set the rotation of the sticker
     *
     * @param stickerRotation in degree
     */
    override fun setStickerRotation(stickerRotation: Float): TextDesignLayerSettings {
        stickerRotationValue = stickerRotation
        dispatchEvent(Event.POSITION)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    /**
     * Set the sticker position
     *
     */
    override fun setPosition(
        stickerX: Double,
        stickerY: Double,
        stickerAngle: Float,
        stickerSize: Double
    ): TextDesignLayerSettings {
        // Marks the layer as placed so later code can tell a user position from the 0.5, 0.5
        // default.
        hasInitialPosition = true
        normalizedX = stickerX
        normalizedY = stickerY
        stickerSizeValue = stickerSize
        stickerRotationValue = stickerAngle
        dispatchEvent(Event.POSITION)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    /**
     * The [TextDesign] of this layer.
     * Setting a new value dispatches [Event.CONFIG].
     */
    var stickerConfig: TextDesign
        get() = stickerConfigValue!!
        set(stickerThemeID) {
            this.stickerConfigValue = stickerThemeID
            dispatchEvent(Event.CONFIG)
        }

    /**
     * A Concat Color Matrix
     *
     * @param filter A new Color Matrix Filter
     */
    @Deprecated("Use setPreConcatColorMatrix() instead.")
    override fun setColorMatrix(filter: ColorMatrix): TextDesignLayerSettings {
        setPreConcatColorMatrix(filter)
        return this
    }

    /**
     * A Concat Color Matrix
     *
     * @param preConcatColorMatrix A new Color Matrix Filter
     */
    fun setPreConcatColorMatrix(preConcatColorMatrix: ColorMatrix?) {
        this.preConcatColorMatrix = preConcatColorMatrix
        updateColorMatrix()
    }

    /**
     * A Concat Color Matrix
     *
     * @param postConcatColorMatrix A new Color Matrix Filter
     */
    fun setPostConcatColorMatrix(postConcatColorMatrix: ColorMatrix?) {
        this.postConcatColorMatrix = postConcatColorMatrix
        updateColorMatrix()
    }

    /**
     * Returns the ColorMatrix set to this sticker
     *
     * @return ColorMatrix
     */
    override fun getColorMatrix() = colorMatrixValue

    override fun createLayer(): LayerI? {
        // Needs an attached settings handler; calling this before attachment throws.
        return TextDesignGlLayer(settingsHandler!!, this)
    }


    /**
     * Rebuilds the internal ColorMatrix from inkColor and tintColor
     */
    protected fun updateColorMatrix() {
        // The matrix is rebuilt from identity on every call, so tint wins over ink when both are
        // non-zero and the extra matrices are applied exactly once each.
        colorMatrixValue.reset()
        if (tintColorValue != 0) {
            val r = Color.red(tintColorValue).toFloat()
            val g = Color.green(tintColorValue).toFloat()
            val b = Color.blue(tintColorValue).toFloat()
            val a = Color.alpha(tintColorValue) / 255f
            // Tint: saturation 0 removes hue, then each output channel is replaced by the tint's
            // constant 0..255 offset, so every pixel becomes the tint color; alpha is the source
            // alpha scaled by the tint alpha, e.g. tint alpha 128 keeps about half the opacity.
            colorMatrixValue.postConcat(ColorMatrix().also {
                it.setSaturation(0f)
                it.postConcat(
                    ColorMatrix(
                        floatArrayOf(
                            // R
                            0f, 0f, 0f, 0f, r,
                            // G
                            0f, 0f, 0f, 0f, g,
                            // B
                            0f, 0f, 0f, 0f, b,
                            // A
                            0f, 0f, 0f, a, 0f
                        )
                    )
                )
            })
        } else if (inkColorValue != 0) {
            // Ink: after desaturation each channel is multiplied by the ink component / 255, so
            // white turns into the ink color and black stays black, e.g. ink red 255 green 0 maps
            // gray 200 to red 200.
            colorMatrixValue.let {
                it.setSaturation(0F)
                it.postConcat(
                    ColorMatrix(
                        floatArrayOf(
                            // R
                            Color.red(inkColorValue) / 255f, 0f, 0f, 0f, 0f,
                            // G
                            0f, Color.green(inkColorValue) / 255f, 0f, 0f, 0f,
                            // B
                            0f, 0f, Color.blue(inkColorValue) / 255f, 0f, 0f,
                            // A
                            0f, 0f, 0f, Color.alpha(inkColorValue) / 255f, 0f
                        )
                    )
                )
                it.postConcat(ColorMatrix())
            }
        }
        // Both extra matrices go through postConcat, so the pre-concat one is applied after tint
        // or ink and before the post-concat one; setting either rebuilds the matrix.
        preConcatColorMatrix?.let(colorMatrixValue::postConcat)
        postConcatColorMatrix?.let(colorMatrixValue::postConcat)

        dispatchEvent(Event.COLOR_FILTER)

    }

    protected override fun revertState() {
        super.revertState()
        // A revert restores tint and ink but not the derived matrix, so it is rebuilt here and
        // Event.COLOR_FILTER is dispatched.
        updateColorMatrix()
    }

    override fun revertState(saveState: Settings.SaveState) {
        super.revertState(saveState)
        updateColorMatrix()
    }

    /**
     * Always reported as non-default, so this layer is kept and saved even with all default
     * values.
     */
    override fun hasNonDefaults(): Boolean = true

    override val isSingleton get() = false

    override val scaleDownFactor get() = 1F

    override val layerToolId get() = "imgly_tool_text_design_options"

    companion object {

        @JvmField
        var MIN_STICKER_SCALING = 0.05

        @JvmField
        var MAX_STICKER_SCALING = 2.5


        @JvmField
        val CREATOR: Parcelable.Creator<TextDesignLayerSettings> =
            object : Parcelable.Creator<TextDesignLayerSettings> {
                override fun createFromParcel(source: Parcel) = TextDesignLayerSettings(source)
                override fun newArray(size: Int) = arrayOfNulls<TextDesignLayerSettings?>(size)
            }
    }
}
